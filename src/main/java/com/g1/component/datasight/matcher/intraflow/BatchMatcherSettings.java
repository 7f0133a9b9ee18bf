/*
 * Parses the intraflow match settings XML into a configuration, copies its options into the
 * inherited stage options, and exposes them to the batch matching code. initialize must run before
 * the getters, because they read the parsed configuration. asXML writes the rule name and
 * configuration back to XML. Parsing problems are collected as validation messages instead of
 * being thrown.
 */
package com.g1.component.datasight.matcher.intraflow;

import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.datasight.matcher.AbstractMatcherSettings;
import com.g1.component.datasight.matcher.xml.AbstractCompositeSettings;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;
import com.g1.dcg.stage.sort.SortColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.JAXBException;

public class BatchMatcherSettings extends AbstractMatcherSettings {

	private String settingXMLString = null;
	private IntraflowMatcherConfiguration configuration;

	public ValidationResults initialize(String settings) {
		// The raw string is kept even if parsing below fails, so getSettingXMLString returns it
		// whatever the validation result.
		settingXMLString = settings;
		ValidationResults vR = new ValidationResults();
		try {
			IntraflowCompositeSettings compositeSettings = (IntraflowCompositeSettings) UnmarshallUtil.unmarshall(settings,
				IntraflowCompositeSettings.class);
			matchRuleName = compositeSettings.getName();
			configuration = compositeSettings.getConfiguration();

			stageOptions.setGroupByField(configuration.getGroupBy());
			stageOptions.setExpressKeyField(configuration.getExpressMatchField());
			stageOptions.setCollectionNumber(configuration.getCollectionNumber());
			stageOptions.setSort(configuration.sort());
			stageOptions.setSlidingWindowSize(configuration.getSlidingWindowSize());
			stageOptions.setShouldDoMatchAnalysis(configuration.isMatchAnalysis());
			stageOptions.setZeroCollectionNumberForUnique(configuration.isZeroCollectionNumberForUniques());
			stageOptions.setOutputMatchRuleName(configuration.isOutputMatchRuleName());
			stageOptions.setMatchRuleName(compositeSettings.getName());
			stageOptions.setAddMatchInfo(configuration.isGenerateMatchInfo());
			stageOptions.setAddDetailedMatchInfo(configuration.isOutputDetailedMatchInfo());

			isCustomRule = configuration.isCustomMatchRule();

			// Exactly one root type is valid; zero or several add an error, but processing
			// continues and getRootType is still called.
			if (configuration.getTypes().size() <= 0) {
				vR.addError("No root types configured");
			} else if (configuration.getTypes().size() > 1) {
				vR.addError("Multiple roots configured");
			}
			rootType = getRootType(configuration);

		} catch (Exception e) {
			// Any exception, such as a failed cast or missing configuration, becomes a validation
			// error through its toString, so initialize does not throw it; fields set before the
			// failure keep their values.
			vR.addError(e.toString());
		}
		return vR;
	}

	String getSettingXMLString() {
		return settingXMLString;
	}

	String getGroupByField() {
		return configuration.getGroupBy();
	}

	String getExpressKeyField() {
		return configuration.getExpressMatchField();
	}

	public boolean sort() {
		return configuration.sort();
	}

	boolean shouldUseSlidingWindow() {
		// A window size below 3, such as 0 or 2, disables the sliding window; 3 and above enable
		// it.
		return configuration.getSlidingWindowSize() >= 3;
	}

	int getSlidingWindowSize() {
		return configuration.getSlidingWindowSize();
	}

	public int getInternalCacheSize() {
		// Without a sort configuration, both cache sizes default to 0 and compression defaults to
		// false.
		if (configuration.getSortConfiguration() != null) {
			return configuration.getSortConfiguration().getInternalCacheSize();
		}
		return 0;
	}

	public int getExternalCacheSize() {
		if (configuration.getSortConfiguration() != null) {
			return configuration.getSortConfiguration().getExternalCacheSize();
		}
		return 0;
	}

	public boolean isUseCompressedStream() {
		if (configuration.getSortConfiguration() != null) {
			return configuration.getSortConfiguration().isUseCompressedStream();
		}
		return false;
	}

	public boolean isOverrideSortConfiguration() {
		// True exactly when a sort configuration is present, which is the same condition under
		// which the getters above return configured values instead of defaults.
		return configuration.getSortConfiguration() != null;
	}

	String getMatchRuleName() {
		return matchRuleName;
	}

	public List<SortColumn> getSortColumns() {

		List<SortColumn> sortColumns = new ArrayList<SortColumn>();

		// The group-by field always sorts first, so the records of one group end up adjacent; the
		// express key, when set, sorts second within each group.
		sortColumns.add(createSortColumn(getGroupByField(), 1, 0));

		if (getExpressKeyField() != null) {
			sortColumns.add(createSortColumn(getExpressKeyField(), 1, 0));
		}

		return sortColumns;
	}

	@Override
	protected MatcherConfiguration getMatcherConfiguration() {
		return configuration;
	}

	public String asXML() throws StageException {

		IntraflowCompositeSettings intraflowCompositeSettings = new IntraflowCompositeSettings();

		AbstractCompositeSettings.NameItem nameItem = new AbstractCompositeSettings.NameItem();
		nameItem.setValue(matchRuleName);

		intraflowCompositeSettings.setName(nameItem);

		intraflowCompositeSettings.setConfiguration(configuration);

		try {
			return UnmarshallUtil.marshall(intraflowCompositeSettings, IntraflowCompositeSettings.class);
		} catch (JAXBException e) {
			// JAXB failures are rethrown as StageException carrying only the message.
			throw new StageException("Error in as XML: " + e.getMessage());
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof BatchMatcherSettings)) {
			return false;
		}
		// An argument with no rule name or no configuration is never equal, even to an instance
		// with the same nulls, unless it is this very object.
		if (((BatchMatcherSettings) o).matchRuleName == null || ((BatchMatcherSettings) o).configuration == null) {
			return false;
		}
		if (!Objects.equals(this.matchRuleName, ((BatchMatcherSettings) o).matchRuleName)) {
			return false;
		}
		BatchMatcherSettings that = (BatchMatcherSettings) o;
		return Objects.equals(configuration, that.configuration);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), configuration);
	}
}
