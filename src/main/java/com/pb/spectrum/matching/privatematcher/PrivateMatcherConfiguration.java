/*
 * Holds the stage settings, bound to XML through JAXB field access, and also serves as the stream
 * reader configuration and CSV schema for the reader that fetches the key and displacement files.
 * The match operation sets the URL and line separator on it before each read. The field names,
 * file entries and output column come from the saved settings.
 */
package com.pb.spectrum.matching.privatematcher;

import com.pb.spectrum.iosdk.datasource.stream.CSVSchema;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReaderConfiguration;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, XML element names follow the field names, so renaming a field changes the
 * saved form.
 */
@XmlRootElement
@XmlType(name="PrivateMatcherConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)

public class PrivateMatcherConfiguration extends StreamDataSourceReaderConfiguration implements
CSVSchema{

	private String matchField;
	private String indexField;
	private String encryptedField;
	private String protocol;
	private int port;
	/**
	 * The match operation does not read path, host, port or protocol here; it takes these per file
	 * from the file entries.
	 */
	private String path;
	private String host;
	private String lineSeparator;
	
	/**
	 * The list is wrapped in a fileUrlInfoList element; its accessors are named getFileInfoList
	 * and setFileInfoList, but the XML follows the field name.
	 */
	@XmlElementWrapper
	@XmlElementRefs( { @XmlElementRef(type = FileUrlInfo.class) })
	private List<FileUrlInfo> fileUrlInfoList = null;
	
	private String publicKeyPath;
	private String privateKeyPath;
	private String dispTablePath;
	private String outputColumnName;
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
	/**
	 * Returns the stored list field, which is null until set or unmarshalled.
	 */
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
	

	//Overridden methods
	@Override
	public String getSchemaType() {
		// The schema methods report a CSV schema but give '\0' for delimiter and text qualifier
		// and null for their string forms, and their setters ignore the value.
		return "CSVSchema";
	}

	@Override
	public Character getDelimiter() {
		return '\0';
	}

	@Override
	public void setDelimiterAsString(String delimiter) {

	}

	@Override
	public String getDelimiterAsString() {
		return null;
	}

	@Override
	public Character getTextQualifier() {
		return '\0';
	}

	@Override
	public void setTextQualifierAsString(String textQualifier) {

	}

	@Override
	public String getTextQualifierAsString() {
		return null;
	}

	@Override
	public void setSkipFirstRow(boolean skipFirstRow) {

	}
	/**
	 * Set by MatchOperation to the platform line separator before each file read.
	 */
	public String getLineSeparator() {
		return lineSeparator;
	}
	public void setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}

}
