/*
 * Dataflow stage that picks an operation from its configuration, hands it the reader and writer
 * factories injected through the setters, and runs it with the stage context. The operation
 * factory field has no initializer and the other two start null, so all three must be set before
 * execute.
 */
package com.pb.spectrum.matching.privatematcher;

import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;

/**
 * Input ports are dynamic; the match operation reads records from port 0 and client ciphertexts
 * from port 1.
 */
@DataflowStage(name = "PrivateMatcher", licenseModule = "CDQ", isPalette = true, isService = false,
isPassthrough = false, allowDynamicInputPorts = true, allowDynamicOutputPorts = false, remotable = false,
settingsClass = PrivateMatcherSettings.class)
public class PrivateMatcher implements Stage{

	private PrivateMatchingOperationFactory privateMatchingOperationFactory;
	private PrivateMatcherDataSourceReaderFactory privateMatcherDataSourceReaderFactory = null;
	private PrivateMatcherDataSourceWriterFactory privateMatcherDataSourceWriterFactory = null;

	public void setPrivateMatchingOperationFactory(
			PrivateMatchingOperationFactory privateMatchingOperationFactory) {
		this.privateMatchingOperationFactory = privateMatchingOperationFactory;
	}

	public void setPrivateMatcherDataSourceReaderFactory(PrivateMatcherDataSourceReaderFactory privateMatcherDataSourceReaderFactory) {
		this.privateMatcherDataSourceReaderFactory = privateMatcherDataSourceReaderFactory;
	}

	public PrivateMatcherDataSourceReaderFactory getPrivateMatcherDataSourceReaderFactory() {
		return privateMatcherDataSourceReaderFactory;
	}

	public void setPrivateMatcherDataSourceWriterFactory(PrivateMatcherDataSourceWriterFactory privateMatcherDataSourceWriterFactory) {
		this.privateMatcherDataSourceWriterFactory = privateMatcherDataSourceWriterFactory;
	}

	public PrivateMatcherDataSourceWriterFactory getPrivateMatcherDataSourceWriterFactory() {
		return privateMatcherDataSourceWriterFactory;
	}

	@Override
	public void execute(StageContext context) throws StageException {
		PrivateMatcherSettings settings = (PrivateMatcherSettings)context.getSettings();
		PrivateMatcherConfiguration configuration = settings.getConfiguration();

		// The factory chooses the operation from the configuration. The same configuration object
		// is then passed on through the context, and MatchOperation rewrites its URL and line
		// separator while running.
		PrivateMatcherOperation operation = privateMatchingOperationFactory.getOperation(configuration);
		operation.setDataSourceReaderFactory(privateMatcherDataSourceReaderFactory);
		operation.setDataSourceWriterFactory(privateMatcherDataSourceWriterFactory);
		operation.execute(context);
	}
}
