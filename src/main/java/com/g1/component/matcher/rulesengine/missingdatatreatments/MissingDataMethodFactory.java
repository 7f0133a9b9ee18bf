package com.g1.component.matcher.rulesengine.missingdatatreatments;

import com.g1.component.matcher.rulesengine.MethodNames;

/**
 * Finds the missing-data treatments by their rule XML name ("IgnoreBlanks") or standardized name
 * ("IGNORE_BLANKS"), ignoring case; a missing name gives IGNORE_BLANKS.
 */
public class MissingDataMethodFactory {
    private static final MissingDataMethodFactory INSTANCE = new MissingDataMethodFactory();

    public static MissingDataMethodFactory getInstance() {
        return INSTANCE;
    }

    public MissingDataMethod getMissingDataMethod(String name) {
        // MethodNames.find takes the enum name or the XML name from getOldName; IGNORE_BLANKS is
        // the default for a missing name.
        return MethodNames.find(MissingDataMethod.class, MissingDataMethod::getOldName, name, MissingDataMethod.IGNORE_BLANKS);
    }

    public static String getOldMissingDataMethodName(String name) {
        // Either spelling gives the XML name: "count_as_zero" gives "CountAsZero".
        return INSTANCE.getMissingDataMethod(name).getOldName();
    }

    public static String getStandardizedMissingDataMethodName(String name) {
        // Either spelling gives the enum name: "CountAs100" gives "COUNT_AS_100".
        return INSTANCE.getMissingDataMethod(name).name();
    }
}
