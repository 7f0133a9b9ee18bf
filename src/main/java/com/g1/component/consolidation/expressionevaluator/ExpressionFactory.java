/*
 * Static builders that map each rule operator to a new expression instance, so no two calls share
 * state. The combinators return empty composites for the caller to fill through addExpression. The
 * field-versus-value builders pass their four arguments unchanged to the matching constructor. The
 * group builders take no value: they wrap a selector in an ExtentExpression, or build a
 * MostCommonExpression.
 */
package com.g1.component.consolidation.expressionevaluator;

/**
 * Builds the conditions of consolidation rules.
 */
public class ExpressionFactory {

    /**
     * Returns a new empty OR each call; with no parts added, its select yields no rows.
     */
    public static ConjoinedExpression or() {
        return new OrExpression();
    }

    public static ConjoinedExpression and() {
        return new AndExpression();
    }

    /**
     * The comparison builders all share this shape: field, value, whether the value is read from
     * another field, and whether to compare as numbers.
     */
    public static BatchExpression contains(String field, String value, boolean valueFromField, boolean numeric) {
        return new ContainsExpression(field, value, valueFromField, numeric);
    }

    public static BatchExpression equals(String field, String value, boolean valueFromField, boolean numeric) {
        return new EqualsExpression(field, value, valueFromField, numeric);
    }

    public static BatchExpression notEquals(String field, String value, boolean valueFromField, boolean numeric) {
        return new NotEqualsExpression(field, value, valueFromField, numeric);
    }

    public static BatchExpression greater(String field, String value, boolean valueFromField, boolean numeric) {
        return new GreaterExpression(field, value, valueFromField, numeric);
    }

    public static BatchExpression greaterThanEqualTo(String field, String value, boolean valueFromField, boolean numeric) {
        return new GreaterThanEqualToExpression(field, value, valueFromField, numeric);
    }

    public static BatchExpression lesser(String field, String value, boolean valueFromField, boolean numeric) {
        return new LesserExpression(field, value, valueFromField, numeric);
    }

    public static BatchExpression lessThanEqualTo(String field, String value, boolean valueFromField, boolean numeric) {
        return new LessThanEqualToExpression(field, value, valueFromField, numeric);
    }

    public static BatchExpression isEmpty(String field, String value, boolean valueFromField, boolean numeric) {
        return new IsEmptyExpression(field, value, valueFromField, numeric);
    }

    public static BatchExpression isNotEmpty(String field, String value, boolean valueFromField, boolean numeric) {
        return new IsNotEmptyExpression(field, value, valueFromField, numeric);
    }

    /**
     * Highest and lowest rank the field's value; longest and shortest rank its length. Rows tied
     * for the best measure are all selected.
     */
    public static BatchExpression highest(String field, boolean numeric) {
        return new ExtentExpression(new HighestExtentSelector(field, numeric));
    }

    public static BatchExpression lowest(String field, boolean numeric) {
        return new ExtentExpression(new LowestExtentSelector(field, numeric));
    }

    public static BatchExpression longest(String field, boolean numeric) {
        return new ExtentExpression(new LongestExtentSelector(field, numeric));
    }

    public static BatchExpression shortest(String field, boolean numeric) {
        return new ExtentExpression(new ShortestExtentSelector(field, numeric));
    }

    /**
     * The value and valueFromField are not used: the most common value is found in the group.
     */
    public static BatchExpression mostCommon(String field, String value, boolean valueFromField, boolean numeric,
            boolean handleMultipleMostCommon) {
        // handleMultipleMostCommon settles ties. For example, with values A, A, B, B, false keeps
        // only the two A rows, which were met first, and true keeps all four rows.
        return new MostCommonExpression(field, numeric, handleMultipleMostCommon);
    }
}
