package com.g1.component.matcher.rulesengine;

import java.util.Locale;
import java.util.function.Function;

/**
 * Looks up the method enums by either of their names, ignoring case, spaces and underscores.
 */
public final class MethodNames {

    private MethodNames() {
    }

    /**
     * @return the constant whose name or old name is the given one, the default for a blank name
     * @throws IllegalArgumentException when no constant has the name
     */
    public static <E extends Enum<E>> E find(Class<E> type, Function<E, String> oldName, String name, E defaultValue) {
        // A name of only whitespace counts as blank.
        if (name == null || name.trim().isEmpty()) {
            return defaultValue;
        }
        // Both sides go through key(): "weighted average", "Weighted_Average" and
        // "WEIGHTED_AVERAGE" all give "WEIGHTEDAVERAGE".
        String key = key(name);
        // Constants are tried in declaration order; the first whose name or old name fits wins.
        for (E constant : type.getEnumConstants()) {
            if (key.equals(key(constant.name())) || key.equals(key(oldName.apply(constant)))) {
                return constant;
            }
        }
        throw new IllegalArgumentException("Unknown " + type.getSimpleName() + ": " + name);
    }

    private static String key(String name) {
        // Locale.ROOT keeps upper-casing the same whatever the default locale.
        return name.replaceAll("[\\s_]", "").toUpperCase(Locale.ROOT);
    }
}
