/*
 * Holds writer settings for the matcher stage, including field names, file paths, location parts,
 * run mode and line separator, and answers the CSVSchema contract with fixed values. Delimiter and
 * text qualifier return the NUL character and their string forms return null. The setters for
 * delimiter, qualifier, header skipping and column-count checks ignore their input, and strict
 * column counting always reports false.
 */
package com.pb.spectrum.matching.privatematcher;

import com.pb.spectrum.iosdk.datasource.stream.CSVSchema;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterConfiguration;

import java.util.List;

/**
 * This class has the Configuration of the data source writer.
 * 
 *
 */

public class PrivateMatcherWriterConfiguration extends
		StreamDataSourceWriterConfiguration implements CSVSchema {

	private String matchField;
	private String indexField;
	private String encryptedField;
	private String protocol;
	/**
	 * Being an int, an unset port reads as 0 rather than as absent.
	 */
	private int port;
	private String path;
	private String host;
	/**
	 * The only CSV-related value this class actually stores; its getter and setter pass it through
	 * unchanged.
	 */
	private String lineSeparator;
	/**
	 * Stays null until setFileInfoList is called; the getter returns the stored reference itself.
	 */
	private List<FileUrlInfo> fileUrlInfoList = null;
	private String publicKeyPath;
	private String privateKeyPath;
	private String dispTablePath;
	private String outputColumnName;
	/**
	 * Defaults to 0, which PrivateMatcherUtility.StageRunMode maps to Encrypt; 1 maps to
	 * Private_Match and 2 to Decrypt.
	 */
	private int stageRunMode = 0;

	public String getMatchField() {
		return matchField;
	}

	public void setMatchField(String matchField) {
		this.matchField = matchField;
	}

	public String getIndexField() {
		return indexField;
	}

	public void setIndexField(String indexField) {
		this.indexField = indexField;
	}

	public String getPublicKeyPath() {
		return publicKeyPath;
	}

	public void setPublicKeyPath(String publicKeyPath) {
		this.publicKeyPath = publicKeyPath;
	}

	public String getPrivateKeyPath() {
		return privateKeyPath;
	}

	public void setPrivateKeyPath(String privateKeyPath) {
		this.privateKeyPath = privateKeyPath;
	}

	public String getDispTablePath() {
		return dispTablePath;
	}

	public void setDispTablePath(String dispTablePath) {
		this.dispTablePath = dispTablePath;
	}

	public String getOutputColumnName() {
		return outputColumnName;
	}

	public void setOutputColumnName(String outputColumnName) {
		this.outputColumnName = outputColumnName;
	}

	public int getStageRunMode() {
		return stageRunMode;
	}

	public void setStageRunMode(int stageRunMode) {
		this.stageRunMode = stageRunMode;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public List<FileUrlInfo> getFileInfoList() {
		return fileUrlInfoList;
	}

	public void setFileInfoList(List<FileUrlInfo> fileInfoList) {
		this.fileUrlInfoList = fileInfoList;
	}

	public String getEncryptedField() {
		return encryptedField;
	}

	public void setEncryptedField(String encryptedField) {
		this.encryptedField = encryptedField;
	}

	/**
	 * Fixed value, and no setter changes it.
	 */
	public String getSchemaType() {
		return "CSVSchema";
	}

	public Character getDelimiter() {

		// Returns the NUL character on every call; setDelimiterAsString discards its argument, so
		// no delimiter can be configured here.
		return '\0';
	}

	public void setDelimiterAsString(String recordDelimString) {
	}

	public String getDelimiterAsString() {

		return null;
	}

	public Character getTextQualifier() {

		return '\0';
	}

	public void setTextQualifierAsString(String textQualifier) {
	}

	public String getTextQualifierAsString() {

		return null;
	}

	/**
	 * The argument is ignored, so skipping a first row cannot be turned on through this
	 * configuration.
	 */
	public void setSkipFirstRow(boolean skipFirst) {
	}

	public String getLineSeparator() {
		return lineSeparator;
	}

	public void setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}

	/**
	 * The argument is ignored; isStrictlyEnforceColumnCount always returns false regardless.
	 */
	public void setStrictlyEnforceColumnCount(
			boolean strictlyEnforceColumnCount) {

	}

	public boolean isStrictlyEnforceColumnCount() {

		return false;
	}

	/**
	 * The argument is ignored as well; no field records this setting.
	 */
	public void setMoreColumnsThanDefinedAsMalformed(
			boolean moreColumnsThanDefinedAsMalformed) {

	}

}
