package com.g1.component.consolidation.expressionevaluator;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

/**
 * A condition over the rows of a group. Rows are fed one at a time through processRecord; select
 * then narrows a set of candidate row indexes to the rows that meet the condition.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // The name in the "type" JSON property picks the class a condition is read as.
        @JsonSubTypes.Type(value = OrExpression.class, name = "Or"),
        @JsonSubTypes.Type(value = AndExpression.class, name = "And"),
        @JsonSubTypes.Type(value = ContainsExpression.class, name = "Contains"),
        @JsonSubTypes.Type(value = EqualsExpression.class, name = "Equal"),
        @JsonSubTypes.Type(value = NotEqualsExpression.class, name = "NotEqual"),
        @JsonSubTypes.Type(value = GreaterExpression.class, name = "Greater"),
        @JsonSubTypes.Type(value = GreaterThanEqualToExpression.class, name = "GreaterThanEqualTo"),
        @JsonSubTypes.Type(value = LesserExpression.class, name = "Lesser"),
        @JsonSubTypes.Type(value = LessThanEqualToExpression.class, name = "LessThanEqualTo"),
        @JsonSubTypes.Type(value = IsEmptyExpression.class, name = "IsEmpty"),
        @JsonSubTypes.Type(value = IsNotEmptyExpression.class, name = "IsNotEmpty"),
        @JsonSubTypes.Type(value = ExtentExpression.class, name = "Extent"),
        @JsonSubTypes.Type(value = MostCommonExpression.class, name = "MostCommon")
})
public abstract class BatchExpression implements Serializable {

    /**
     * Takes in one row of the group at its index.
     */
    public void processRecord(int index, Map row) {
    }

    /**
     * Forgets the rows of the finished group.
     */
    public void clear() {
    }

    /**
     * @param rows the rows of the group
     * @param candidates the indexes still in play
     * @return the candidates that meet this condition
     */
    public abstract BitSet select(List<Map> rows, BitSet candidates);

    /**
     * The text of a value, or null when it is missing or blank.
     */
    static String text(Object value) {
        // Whitespace only counts as missing, so "  " and null are the same here.
        if (value == null || value.toString().trim().isEmpty()) {
            return null;
        }
        return value.toString().trim();
    }

    /**
     * The number a value holds, or null when it holds none.
     */
    static Double number(Object value) {
        String text = text(value);
        if (text == null) {
            return null;
        }
        try {
            // Anything Double.valueOf takes counts as a number, such as "1e3" for 1000.0.
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
