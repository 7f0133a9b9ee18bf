package com.pb.spectrum.parsing.opennameparser;

import java.util.List;
import java.util.Map;

/**
 * The records the open name parser writes for one input record: one, or one a name when
 * conjoined names are split.
 */
public class NameParserResults {

	/**
	 * The list is kept as given; the caller writes out each map as one record.
	 */
	private final List<Map<String, Object>> results;

	public NameParserResults(List<Map<String, Object>> results) {
		this.results = results;
	}

	public List<Map<String, Object>> outputResults() {
		return results;
	}
}
