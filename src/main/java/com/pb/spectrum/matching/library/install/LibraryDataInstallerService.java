/*
 * Exposes a web service named LibraryDataInstallerService, also marked as a manager. It declares
 * operations to install a list of files for a library type, list install statuses and remove a
 * status by id; each operation throws UnsupportedOperationException.
 */
package com.pb.spectrum.matching.library.install;

import com.g1.dcg.manager.Manager;

import java.io.File;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(serviceName = "LibraryDataInstallerService")
@Manager
public class LibraryDataInstallerService {
	public void installData(@WebParam(name = "file") List<File> files,
            @WebParam(name = "libraryType") String libraryType)
    	      throws Exception {
		throw new UnsupportedOperationException();
	}
	
	public List<DataInstallStatus> getStatus() {
		throw new UnsupportedOperationException();
	}
	
	public void removeStatus(@WebParam(name = "statusId") String statusId) {
		throw new UnsupportedOperationException();
	}
}
