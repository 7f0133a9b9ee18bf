/*
 * Writes one text value per record to the stream. init creates a scanner from the writer
 * configuration, and each write passes the record's "Output" value to that scanner along with the
 * base class's writer. init must run before write, because scanner stays null until then.
 */
package com.pb.spectrum.matching.privatematcher;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamConfigurationException;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterImpl;
import com.pb.spectrum.iosdk.datasource.stream.scanner.Scanner;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writer which writes the "Output" field of each record to a stream.
 *
 *
 */

public class PrivateMatcherDataSourceWriterImpl extends	StreamDataSourceWriterImpl {
	private ParserFormatterScannerFactory formatterScannerFactory = null;
	/**
	 * Set only in init and reused for every write.
	 */
	private Scanner scanner = null;

	public PrivateMatcherDataSourceWriterImpl(
			StreamDataSourceWriterConfiguration configuration,
			Map<String, Serializable> systemOptions,
			ParserFormatterScannerFactory formatterScannerFactory) {
		super(configuration, systemOptions);
		this.formatterScannerFactory = formatterScannerFactory;
	}

	@Override
	public void init() throws DataSourceException {
		try {
			super.init();
			// The cast follows super.init; a configuration of another type throws
			// ClassCastException here, and that exception is not wrapped.
			PrivateMatcherWriterConfiguration config = (PrivateMatcherWriterConfiguration) getConfiguration();
			scanner = formatterScannerFactory.createScanner(config);

		} catch (StreamConfigurationException streamConfigurationException) {
			throw new DataSourceException(streamConfigurationException);
		}
	}

	public void write(DataMap dataMap) throws DataSourceException {
		List<Object> values = getDataArray(dataMap);
		try {

			// values holds just the "Output" value, so it alone is written, converted with
			// toString.
			scanner.write(getWriter(), values.get(0).toString());

		} catch (IOException ioe) {
			throw new DataSourceException(ioe);
		}
	}

	private List<Object> getDataArray(DataMap data) {
		List<Object> values = new ArrayList<Object>();
		// The field name is fixed and not taken from the configuration's outputColumnName.
		values.add(data.get("Output"));
		return values;
	}

}
