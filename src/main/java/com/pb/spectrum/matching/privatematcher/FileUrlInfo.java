package com.pb.spectrum.matching.privatematcher;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Where one of the stage's files is kept: its type (PublicKey, PrivateKey or Displacement, compared
 * without case) and its location. The host and protocol may be left blank for a local file.
 */
@XmlRootElement
public class FileUrlInfo {

	/**
	 * JAXB binds each getter and setter pair; the implicit no-argument constructor is needed to
	 * unmarshal.
	 */
	private String fileType;
	private String path;
	private String host;
	private int port = -1;
	private String protocol;

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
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
	 * -1 when no port is given.
	 */
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

}
