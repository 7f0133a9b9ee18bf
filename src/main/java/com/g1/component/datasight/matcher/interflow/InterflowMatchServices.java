/*
 * Operations an interflow match applies to record maps: a pre-match check, express-key and full
 * matching, collection handling, and finishing each suspect or candidate into a returned map.
 */
package com.g1.component.datasight.matcher.interflow;

import java.util.Map;

public interface InterflowMatchServices {

	public boolean shouldMatch(Map suspect, Map candidate);

	public boolean expressKeyMatch(Map suspect, Map candidate);

	public boolean match(Map suspect, Map candidate);

	public void sameDuplicateCollection(Map sameRecord, Map duplicateRecord);

	public void uniqueCollection(Map gr);

	public Map finishedSuspect(Map suspect);

	public Map finishedCandidate(Map candidate);
}
