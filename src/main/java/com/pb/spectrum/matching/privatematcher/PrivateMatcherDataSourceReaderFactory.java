/*
 * Builds a PrivateMatcherDataSourceReader on each create call from the two factories injected
 * through the setters and the stage's data source options.
 */
package com.pb.spectrum.matching.privatematcher;

import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.iosdk.datasource.AbstractDataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;

public class PrivateMatcherDataSourceReaderFactory extends AbstractDataSourceReaderFactory {

	/**
	 * Passed to every reader created; each reader builds its scanner and parser from it in init.
	 */
	private ParserFormatterScannerFactory parserScannerFactory;

	private DataMapFactory dataMapFactory;

	public void setParserScannerFactory(ParserFormatterScannerFactory parserScannerFactory) {
		this.parserScannerFactory = parserScannerFactory;
	}

	public void setDataMapFactory(DataMapFactory dataMapFactory) {
		this.dataMapFactory = dataMapFactory;
	}

	public DataSourceReader create(DataSourceReaderConfiguration configuration, StageContext stageContext)
	throws DataSourceException {

		// The configuration is cast to PrivateMatcherConfiguration, so any other type throws
		// ClassCastException. Both setters must run before create, or the reader is given null
		// factories.
		return new PrivateMatcherDataSourceReader((PrivateMatcherConfiguration) configuration, getDataSourceOptions(stageContext),
				parserScannerFactory, dataMapFactory);
	}


}
