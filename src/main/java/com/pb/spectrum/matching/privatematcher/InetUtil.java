package com.pb.spectrum.matching.privatematcher;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

import org.apache.commons.lang.StringUtils;

/**
 * Helpers for telling whether a host is this machine and for borrowing a free port.
 */
public class InetUtil {

	/**
	 * Determine if an ip address is local
	 * @param testInetAddress address to test
	 * @return true if the address is null or local, else false
	 */
	public static boolean isLocal(InetAddress testInetAddress) {
		
		if(testInetAddress == null)
			return true;
		try {
	
			// getByName(null) returns the loopback address; only that exact address and the local
			// host's primary address count as local, so other interfaces or other 127.x addresses
			// do not.
			final InetAddress localInetAddress = InetAddress.getByName(null);
			final InetAddress thisInetAddress = InetAddress.getLocalHost();
	
			return testInetAddress.equals(thisInetAddress) || testInetAddress.equals(localInetAddress);
	
		} catch (UnknownHostException uhe) {
			// An unresolvable local host name makes every non-null address count as remote.
			return false;
		}

	}

	/**
	 * Determine if an ip address is local
	 * @param testHost ip address or host name
	 * @return true if the host is blank or local, else false
	 */
	public static boolean isLocal(String testHost) {
		
		// A blank host counts as local, matching the null-address case.
		if(StringUtils.isBlank(testHost))
			return true;
		
		try {
			
			final InetAddress testInetAddress = InetAddress.getByName(testHost);
			return InetUtil.isLocal(testInetAddress);
			
		} catch (UnknownHostException uhe) {
			// A name that cannot be resolved is treated as remote.
			return false;
		}
	}
	
	/**
	 * If the host is empty or an unresolved "${" placeholder then substitute in the local node ip address. 
	 * @param host ip address or host name
	 * @return the host, or the local node ip address if the host is empty or a placeholder.
	 */
	public static String resolveAddress(String host) throws IOException {
		// Example: "${host}" or "" yields this machine's IP; any other value is returned
		// unresolved.
		return (host == null || host.isEmpty() || host.startsWith("${")) ? InetAddress.getLocalHost().getHostAddress() : host;
	}

	/**
	 * Holds a port by keeping its socket open until release; one instance holds at most one port.
	 */
	public static class DynamicPortAcquisition
	{
		ServerSocket sock = null;
		
		/**
		 * Bind to a free port and return it, or -1 if a port is already held.
		 */
		public int acquire() throws IOException
		{
			if(sock == null || sock.isClosed())
			{
				// Port 0 asks the OS for any free port.
				sock = new ServerSocket(0);
				return sock.getLocalPort();
			}
			// -1 means a port is still held; call release before acquiring again.
			return -1;
		}
		
		public void release() throws IOException
		{
			// Safe to call repeatedly or before any acquire.
			if(sock != null && !sock.isClosed()) sock.close();
		}
	}
}
