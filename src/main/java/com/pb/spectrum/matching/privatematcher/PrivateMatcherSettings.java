/*
 * Turns the stage's settings XML into a PrivateMatcherConfiguration through
 * PrivateMatcherSettingsBuilder and exposes the result through getConfiguration.
 */
package com.pb.spectrum.matching.privatematcher;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;

/**
 *  Settings implementation which builds the stage configuration
 *  
 * 
 */
public class PrivateMatcherSettings implements Settings {

	private PrivateMatcherConfiguration configuration;

	public PrivateMatcherConfiguration getConfiguration() {
		return configuration;
	}

	public ValidationResults initialize(String settings) throws StageException {

		ValidationResults validationResults = new ValidationResults();
		PrivateMatcherSettingsBuilder settingsBuilder;
		try {
			settingsBuilder = new PrivateMatcherSettingsBuilder(settings);
			this.configuration = settingsBuilder.build();

		} catch (Exception e) {
			// Any parse or unmarshal failure becomes a validation error instead of an exception;
			// configuration then keeps its previous value, which is null on first use.
			validationResults.addError(e.getMessage());
		}
		return validationResults;

	}

}
