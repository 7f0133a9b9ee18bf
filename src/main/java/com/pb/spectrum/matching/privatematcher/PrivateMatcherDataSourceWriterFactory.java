/*
 * Creates a PrivateMatcherDataSourceWriterImpl on each call from the writer configuration, the
 * platform system options taken from the stage context, and the injected parser/formatter/scanner
 * factory.
 */
package com.pb.spectrum.matching.privatematcher;

import com.g1.dcg.platform.SystemOptions;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterFactory;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;

/**
 * Factory class to create the DataSourceWriter.
 *
 *
 */
public class PrivateMatcherDataSourceWriterFactory implements	 DataSourceWriterFactory {

	private ParserFormatterScannerFactory parserFormatterScannerFactory;

	public void setParserFormatterScannerFactory(ParserFormatterScannerFactory parserFormatterScannerFactory) {
		this.parserFormatterScannerFactory = parserFormatterScannerFactory;
	}

	public DataSourceWriter create(DataSourceWriterConfiguration configuration, StageContext stageContext)
			throws DataSourceException {

		// The stage context must expose a SystemOptions interface; its option map is what the
		// writer is constructed with.
		SystemOptions  systemOptions = stageContext.getInterface(SystemOptions.class);
		// Only PrivateMatcherWriterConfiguration is accepted, and the cast throws
		// ClassCastException for any other type. The factory setter must run first, or the writer
		// receives null.
		return new PrivateMatcherDataSourceWriterImpl((PrivateMatcherWriterConfiguration) configuration, systemOptions.getSystemOptions(),  parserFormatterScannerFactory );
	}
}
