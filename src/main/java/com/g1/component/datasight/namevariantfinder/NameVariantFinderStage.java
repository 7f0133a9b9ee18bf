package com.g1.component.datasight.namevariantfinder;

import com.g1.cdq.platform.ComponentContext;
import com.g1.cdq.platform.datamanager.Gender;
import com.g1.cdq.platform.datamanager.Query;
import com.g1.cdq.platform.datamanager.QueryResults;
import com.g1.component.datasight.common.AbstractStage;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;

/**
 * Emits each input record as a suspect, followed by one candidate record per name variant the
 * query returns, all sharing a candidate group number.
 */
public class NameVariantFinderStage extends AbstractStage {

	@Override
	protected void doExecute(ComponentContext componentContext, StageContext stageContext) throws StageException {

		NameVariantFinderSettings settings = (NameVariantFinderSettings) stageContext.getSettings();
		// get input and output ports
		InputPort inputPort = stageContext.getInputPort(0);
		OutputPort outputPort = stageContext.getOutputPort(0);

		// get license and check it
		License license = (License)stageContext.getInterface(License.class);
		license.check("UNM"); // Verify the license

		// Get query

		boolean isFirstNameFinder = settings.getMode().startsWith("F");
		String queryName = isFirstNameFinder ? "FindFirstNameVariants" : "FindLastNameVariants";

		DataMap suspect;
		int suspectCount = 0;
		while ((suspect = inputPort.read()) != null) {
			suspectCount++;
			license.increment("UNM");

			// Groups are numbered from 1 in read order, so the first suspect and its candidates
			// carry "1".
			String candidateGroup = String.valueOf(suspectCount);

			suspect.put("CandidateGroup", candidateGroup);
			suspect.put("TransactionRecordType", "Suspect");
			// A new query for each suspect, so no parameter of the previous suspect stays set.
			Query query = componentContext.getQueryManager().getQuery(queryName);
			setQueryParameters(query,suspect, settings);
			// execute query and iterate through results
			QueryResults results = query.execute();
			// The copy is taken after the suspect fields are set but before the suspect is
			// written, so every candidate starts from the suspect's values.
			DataMap suspectCopy = (DataMap)suspect.clone();
			outputPort.write(suspect);
			while (results.nextResult()) {
				DataMap variant = (DataMap)suspectCopy.clone();

				variant.put(nameField(settings), results.getValue("ToName"));
				variant.put(field(settings.getCultureFieldName(), "Ethnicity"), results.getValue("Culture"));
				// Assumes the query always returns a Gender for each result; a null value would
				// throw here.
				variant.put(field(settings.getGenderFieldName(), "GenderCode"), ((Gender) results.getValue("Gender")).getCode());
				variant.put("CandidateGroup", candidateGroup);
				variant.put("TransactionRecordType", "Candidate");
				outputPort.write(variant);
			}
		}
	}

	/**
	 * Sets up the query
	 * @param query
	 * @param suspect
	 * @param settings
	 */
	private void setQueryParameters(Query query, DataMap suspect, NameVariantFinderSettings settings) {
		// Set 'From' a name
		query.setParameter("FromName", suspect.get(nameField(settings)));
		String suspectGender = (String)suspect.get(field(settings.getGenderFieldName(), "GenderCode"));
		// Null or blank gender codes leave the Gender parameter unset; an unrecognised code
		// becomes Gender.UNKNOWN.
		suspectGender = (suspectGender == null) ? "" : suspectGender.trim();
		// Gender
		if (settings.processGender() && suspectGender.length() > 0) {
			query.setParameter("Gender", Gender.valueOfWithDefault(suspectGender, Gender.UNKNOWN));
		}

		// Blank values leave Culture unset.
		String suspectCulture = (String)suspect.get(field(settings.getCultureFieldName(), "Ethnicity"));
		suspectCulture = (suspectCulture == null) ? "" : suspectCulture.trim();
		//Culture
		if (settings.processCulture() && suspectCulture.length() > 0) {
			query.setParameter("Culture", suspectCulture);
		}
		// Set the different scripts
		query.setParameter("WritingSystems", settings.getWritingSystems());

	}

	/**
	 * The configured name field, else FirstName or LastName by the mode.
	 */
	private static String nameField(NameVariantFinderSettings settings) {
		return field(settings.getNameFieldName(), settings.getMode().startsWith("F") ? "FirstName" : "LastName");
	}

	/**
	 * The configured field name, else the fixed one.
	 */
	private static String field(String configured, String fixed) {
		return configured == null || configured.trim().length() == 0 ? fixed : configured;
	}

}
