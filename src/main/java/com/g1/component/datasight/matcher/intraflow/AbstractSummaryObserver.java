/*
 * A shared base for summary observers that joins the matcher-listener base with the batch observer
 * callbacks. It also supplies a one-decimal number format and column-name constants for subclasses
 * to use.
 */
package com.g1.component.datasight.matcher.intraflow;

import com.g1.component.datasight.matcher.AbstractMatcherListener;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class AbstractSummaryObserver extends AbstractMatcherListener implements BatchMatchObserver {
	protected static final NumberFormat decimalFormat = NumberFormat.getNumberInstance(Locale.US);
	static {
		// Fixes the output at exactly one fractional digit with no grouping, so 1234.56 formats as
		// 1234.6 and 3 formats as 3.0; Locale.US keeps the decimal separator a period.
		decimalFormat.setMaximumFractionDigits(1);
		decimalFormat.setMinimumFractionDigits(1);
		decimalFormat.setGroupingUsed(false);
	}
	protected static final String COLUMN_INPUT_RECORD_COUNT = "INPUT_RECORD_COUNT";
	protected static final String COLUMN_UNIQUE_RECORD_COUNT = "UNIQUE_RECORD_COUNT";
	protected static final String COLUMN_DUPLICATE_RECORD_COUNT = "DUPLICATE_RECORD_COUNT";
	protected static final String COLUMN_MATCH_GROUP_COUNT = "MATCH_GROUP_COUNT";
	protected static final String COLUMN_COLLECTION_COUNT = "COLLECTION_COUNT";
	protected static final String COLUMN_EXPRESS_DUPLICATE_RECORD_COUNT = "EXPRESS_DUPLICATE_RECORD_COUNT";
	protected static final String COLUMN_AVERAGE_COLLECTION_SCORE = "AVG_COLLECTION_SCORE";
	protected static final String COLUMN_SCORE_COUNT_00_15 = "SCORE_COUNT_00_15";
	protected static final String COLUMN_SCORE_COUNT_16_30 = "SCORE_COUNT_16_30";
	protected static final String COLUMN_SCORE_COUNT_31_45 = "SCORE_COUNT_31_45";
	protected static final String COLUMN_SCORE_COUNT_46_60 = "SCORE_COUNT_46_60";
	protected static final String COLUMN_SCORE_COUNT_61_75 = "SCORE_COUNT_61_75";
	protected static final String COLUMN_SCORE_COUNT_76_100 = "SCORE_COUNT_76_100";
}
