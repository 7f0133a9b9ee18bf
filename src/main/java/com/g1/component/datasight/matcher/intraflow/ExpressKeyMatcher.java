/*
 * Flags a record whose non-blank express key equals the previous record's. Example: keys A, A,
 * blank, blank, A give false, true, false, false, false.
 */
package com.g1.component.datasight.matcher.intraflow;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ExpressKeyMatcher implements ExpressMatcher {

	private String expressKeyFieldName;

	private String lastExpressKeyValue = null;
	private boolean isClear;

	public ExpressKeyMatcher(String expressKeyFieldName) {
		this.expressKeyFieldName = expressKeyFieldName;
		isClear = true;
	}

	@Override
	public void clear() {
		lastExpressKeyValue = null;
		isClear = true;
	}

	@Override
	public boolean isExactMatchOfPrevious(Map record) {
		String currentExpressKeyValue = (String) record.get(expressKeyFieldName);
		// After a clear the first record only seeds the remembered key and never matches.
		if (isClear) {
			lastExpressKeyValue = currentExpressKeyValue;
			isClear = false;
			return false;
		}
		boolean isExactMatch = (!StringUtils.isBlank(currentExpressKeyValue)
				&& currentExpressKeyValue.equals(lastExpressKeyValue));
		if (!isExactMatch) {
			lastExpressKeyValue = currentExpressKeyValue;
		}
		return isExactMatch;
	}

}
