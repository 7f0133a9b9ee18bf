/*
 * Carries a match key preview request: the match key whose rules define the key, and the records,
 * as field-name-to-value maps, to generate keys for.
 */
package com.g1.component.datasight.matcher.matchkey.runtime;

import com.pb.spectrum.matchkeygenerator.MatchKey;

import java.util.List;
import java.util.Map;

public class PreviewRequest {

    private MatchKey matchKey;
    /**
     * This same list is returned to the client once keys have been generated.
     */
    private List<Map<String, String>> previewRecords;

	public MatchKey getMatchKey() {
        return matchKey;
    }

    public void setMatchKey(MatchKey matchKey) {
        this.matchKey = matchKey;
    }

    public List<Map<String, String>> getPreviewRecords() {
        return previewRecords;
    }

    public void setPreviewRecords(List<Map<String, String>> previewRecords) {
        this.previewRecords = previewRecords;
    }
}
