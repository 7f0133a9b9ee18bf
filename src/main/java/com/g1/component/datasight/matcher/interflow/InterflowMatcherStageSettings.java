/*
 * Holds the settings for the interflow match stage. initialize parses the XML into an
 * InterflowMatcherConfiguration, copies its values into the inherited stageOptions and reports
 * problems as validation errors. Most getters read the configuration directly, so they need a
 * successful initialize call first. asXML writes the name and configuration back to XML, and
 * equals and hashCode compare the same two fields.
 */
package com.g1.component.datasight.matcher.interflow;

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

/**
 * Defines the settings to use for matching. The settings are specified
 * as an XML string.
 */
public class InterflowMatcherStageSettings extends AbstractMatcherSettings
{
	/**
	 * Keeps the raw XML exactly as given, for the match settings observer.
	 */
	private String settingXMLString = null;

	private InterflowMatcherConfiguration configuration;




	/**
	 * Errors are collected into the results instead of being thrown. Any parse or copy failure
	 * becomes one error holding the exception text, and the fields set before the failure stay
	 * set.
	 */
	public ValidationResults initialize(final String settings)
	{
		settingXMLString = settings;

		ValidationResults vR = new ValidationResults();

		try
		{

			InterflowCompositeSettings compositeSettings =
				(InterflowCompositeSettings) UnmarshallUtil.unmarshall(settings,
						InterflowCompositeSettings.class);

			matchRuleName = compositeSettings.getName();

			configuration = compositeSettings.getConfiguration();
			stageOptions.setZeroCollectionNumberForUnique(configuration.isZeroCollectionNumberForUniques());
			stageOptions.setGroupByField(configuration.getGroupBy());
			stageOptions.setExpressKeyField(configuration.getExpressMatchField());
			stageOptions.setCollectionNumber(configuration.getCollectionNumber());
			stageOptions.setSort(configuration.sort());
			stageOptions.setShouldDoMatchAnalysis(configuration.isMatchAnalysis());

			stageOptions.setOutputUniques(configuration.isOutputUniqueCandidates());

			stageOptions.setMaximumDuplicateCandidates(configuration.getMaxDuplicateCandidatesPerSuspect());
			stageOptions.setOutputMatchRuleName(configuration.isOutputMatchRuleName());
			stageOptions.setMatchRuleName(compositeSettings.getName());
			stageOptions.setAddMatchInfo(configuration.isGenerateMatchInfo());
			stageOptions.setAddDetailedMatchInfo(
					configuration.isOutputDetailedMatchInfo());

			isCustomRule = configuration.isCustomMatchRule();

			// Exactly one root type is accepted: zero types or two or more each add an error, but
			// the root type is still resolved afterwards.
			if(configuration.getTypes().size() <= 0)
			{
				vR.addError("No root types configured");
			}
			else if(configuration.getTypes().size() > 1)
			{
				vR.addError("Multiple roots configured");
			}

			rootType = getRootType(configuration);

		}
		catch (Exception e)
		{
			// A failure here may leave configuration unset, so later getters can fail.
			vR.addError(e.toString());
		}

		return vR;
	}

	boolean outputUniques() {
		return configuration.isOutputUniqueCandidates();
	}

	String getExpressKeyField()
	{
		return configuration.getExpressMatchField();
	}

	String getGroupByField() {
		return configuration.getGroupBy();
	}

	String getSettingXMLString()
	{
		return this.settingXMLString;
	}

	public boolean sort() {
		return configuration.sort();
	}

	int getMaximumDuplicateCandidates() {
		return configuration.getMaxDuplicateCandidatesPerSuspect();
	}

	long getCollectionNumber() {
		return configuration.getCollectionNumber();
	}
	boolean isZeroCollectionNumberForUnique() {
		return configuration.isZeroCollectionNumberForUniques();
	}
	/**
	 * Returns 0 when there is no sort configuration; the stage only uses it when
	 * isOverrideSortConfiguration is true.
	 */
	public int getInternalCacheSize()
	{
		if(configuration.getSortConfiguration() != null)
		{
			return configuration.getSortConfiguration().getInternalCacheSize();
		}
		return 0;
	}

	public int getExternalCacheSize()
	{
		if(configuration.getSortConfiguration() != null)
		{
			return configuration.getSortConfiguration().getExternalCacheSize();
		}
		return 0;
	}

	public boolean isUseCompressedStream()
	{
		if(configuration.getSortConfiguration() != null)
		{
			return configuration.getSortConfiguration().isUseCompressedStream();
		}
		return false;
	}

	/**
	 * The presence of a sort configuration is the only thing that turns on the detailed sorter
	 * settings.
	 */
	public boolean isOverrideSortConfiguration()
	{
		return configuration.getSortConfiguration() != null;
	}

	/**
	 * Sorts by the group-by field first and then by the express key field if one is set, so
	 * records are ordered by group and then by key.
	 */
	public List<SortColumn> getSortColumns()
	{
		List<SortColumn> sortColumns = new ArrayList<>();
		sortColumns.add(createSortColumn(getGroupByField(), 1, 0));
		if(getExpressKeyField() != null)
		{
			sortColumns.add(createSortColumn(getExpressKeyField(), 1, 0));
		}
		return sortColumns;
	}

	@Override
	protected MatcherConfiguration getMatcherConfiguration() {
		return configuration;
	}
	
	@Override
	public boolean equals(final Object o)
	{
		if (this == o) {
			return true;
		}
		if (!(o instanceof InterflowMatcherStageSettings)) {
			return false;
		}
		// Another settings object with a null rule name or configuration never compares equal,
		// even when this one has the same null fields.
		if (((InterflowMatcherStageSettings) o).matchRuleName == null ||
				((InterflowMatcherStageSettings) o).configuration == null) {
			return false;
		}
		if (!Objects.equals(matchRuleName, ((InterflowMatcherStageSettings) o).matchRuleName)) {
			return false;
		}
		InterflowMatcherStageSettings that = (InterflowMatcherStageSettings) o;
		return Objects.equals(configuration, that.configuration);
	}

	@Override
	public int hashCode() {
		// The hash uses the rule name and configuration, the same fields that equals compares.
		return Objects.hash(matchRuleName, configuration);
	}
	
	/**
	 * Builds the XML from only the rule name and the configuration, so the output can differ from
	 * the original settingXMLString. A JAXB error becomes a StageException carrying its message.
	 */
	public String asXML() throws StageException
	{
		InterflowCompositeSettings interflowCompositeSettings = new InterflowCompositeSettings();
		AbstractCompositeSettings.NameItem nameItem =
			new AbstractCompositeSettings.NameItem();
		nameItem.setValue(matchRuleName);
		interflowCompositeSettings.setName(nameItem);
		interflowCompositeSettings.setConfiguration(configuration);
		String xml = null;
		try
		{
			xml = UnmarshallUtil.marshall(interflowCompositeSettings, InterflowCompositeSettings.class);
		}
		catch (JAXBException e)
		{
			throw new StageException("Error in as XML: " + e.getMessage());
		}
		
		return xml;
	}
	
}
