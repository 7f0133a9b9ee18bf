/*
 * Reads raw text records from a stream source through a scanner, either one string per fetchData
 * call or by consuming records in read. buildMetadata, called from init, creates the scanner and
 * parser from the injected factory, so init must run before any read. The field recordLine is a
 * one-record buffer shared by readRecord, read and advanceToNextRecord: null means the buffer is
 * empty and the next readRecord must scan, and any other value counts as a pending record.
 */
package com.pb.spectrum.matching.privatematcher;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamConfigurationException;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReaderImpl;
import com.pb.spectrum.iosdk.datasource.stream.parser.Parser;
import com.pb.spectrum.iosdk.datasource.stream.scanner.Scanner;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Reader which scans raw records from a stream data source.
 *
 *
 */
public class PrivateMatcherDataSourceReader extends StreamDataSourceReaderImpl {

	protected ParserFormatterScannerFactory parserScannerFactory = null;
	protected DataMapFactory dataMapFactory = null;
	protected Scanner scanner = null;
	protected Parser parser = null;
	/**
	 * Starts as an empty string, not null, so the first readRecord call reports a pending record
	 * without scanning; a scan only happens after clearRecordLineBuffer sets this to null.
	 */
	protected String recordLine = "";
	/**
	 * Counts lines the scanner actually returned; only readRecord increments it, and fetchData
	 * does not.
	 */
	protected int linesRead;

	public PrivateMatcherDataSourceReader(
			StreamDataSourceReaderConfiguration configuration,
			Map<String, Serializable> systemOptions,
			ParserFormatterScannerFactory parserScannerFactory,
			DataMapFactory dataMapFactory) {
		super(configuration, systemOptions, dataMapFactory);

		this.parserScannerFactory = parserScannerFactory;
		this.dataMapFactory = dataMapFactory;

	}

	protected List<Serializable> nextRow() throws IOException,
			DataSourceException {
		return null;
	}

	@Override
	public void init() throws DataSourceException {
		super.init();
		// The scanner and parser are created only after the base reader's init, so scanStream
		// relies on init having run first.
		buildMetadata();
	}

	public void buildMetadata() throws DataSourceException {
		try {
			this.scanner = parserScannerFactory
					.createScanner(getConfiguration());
			this.parser = parserScannerFactory.createParser(getConfiguration(),
					getSystemOptions());

		} catch (StreamConfigurationException sce) {
			// A failure in either factory call surfaces as DataSourceException; if the parser call
			// fails, scanner may already be set.
			throw new DataSourceException(sce);
		}

	}

	/**
	 * Returns the next raw record straight from the scanner, bypassing the recordLine buffer. It
	 * returns null once the record limit is surpassed or the stream ends, and it counts rows
	 * written but not rows or lines read.
	 */
	public String fetchData() throws DataSourceException, RecordParseException {
		try {
			if (isMaxRecordsSurpassed())
				return null;
			skipToFirstRecord();
			incrementRowsWritten();
			return this.scanStream();
		} catch (RecordParseException rpe) {
			throw rpe;
		} catch (IOException ioe) {
			throw new DataSourceException(ioe);
		}

	}

	public DataMap read() throws DataSourceException, RecordParseException {

		DataMap dataMap = null;
		if (isMaxRecordsSurpassed())
			return null;
		try {
			skipToFirstRecord();
			// dataMap is never assigned in the loop, so it runs until readRecord finds no more
			// lines. Each pass counts one row read and one row written, and empties the buffer so
			// the next check scans again; the method then returns null.
			while (this.readRecord() == true && dataMap == null) {
				this.incrementRowsRead();
				this.incrementRowsWritten();
				clearRecordLineBuffer();
			}
		}

		catch (RecordParseException rpe) {
			// Consumes the remaining input through advanceToNextRecord before rethrowing the parse
			// error.
			advanceToNextRecord();
			throw rpe;
		} catch (IOException ioe) {
			throw new DataSourceException(ioe);
		}

		return dataMap;

	}

	protected void clearRecordLineBuffer() {
		this.recordLine = null;
	}

	protected void advanceToNextRecord() throws DataSourceException {
		try {

			// The buffer is cleared before each check, so the pending line is always discarded and
			// a fresh scan runs; the loop stops only when scanStream returns null at end of
			// stream.
			do {
				this.clearRecordLineBuffer();
			} while (this.readRecord() == true);
		} catch (IOException ioe) {
			throw new DataSourceException(ioe);
		}
	}

	protected boolean readRecord() throws IOException {

		// Scans only when the buffer is empty, so repeated calls without clearing report the same
		// pending line and do not advance the stream.
		if (this.recordLine == null) {
			this.recordLine = this.scanStream();
			if (this.recordLine != null)
				this.incrementLinesRead();
		}

		return this.recordLine != null;
	}

	protected String scanStream() throws IOException {

		StringBuilder buffer = new StringBuilder();

		// The scanner appends one record's text into buffer and returns -1 at end of stream, which
		// becomes null here.
		if (this.scanner.read(getReader(), buffer) == -1)
			return null;

		return buffer.toString();

	}

	protected void incrementLinesRead() {
		linesRead++;
	}
}
