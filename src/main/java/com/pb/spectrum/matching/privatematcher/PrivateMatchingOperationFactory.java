package com.pb.spectrum.matching.privatematcher;

/**
 * Factory Class used to instantiate a particular operation based on the stage
 * run mode.
 * 
 * 
 */
public class PrivateMatchingOperationFactory {

	/**
	 * Initializes an object with the respective stage run mode
	 * 
	 * @param configuration
	 * @return the operation for the run mode, or null for an unknown run mode
	 */
	public PrivateMatcherOperation getOperation(
			PrivateMatcherConfiguration configuration) {

		// Returns null for any run mode other than 0, 1 or 2, so callers must check the result
		// before calling execute.
		if (configuration.getStageRunMode() == PrivateMatcherUtility.StageRunMode.Encrypt
				.getValue())
			return new EncryptionOperation();

		else if (configuration.getStageRunMode() == PrivateMatcherUtility.StageRunMode.Decrypt
				.getValue())
			return new DecryptionOperation();

		else if (configuration.getStageRunMode() == PrivateMatcherUtility.StageRunMode.Private_Match
				.getValue())
			return new MatchOperation();

		else
			return null;
	}

}
