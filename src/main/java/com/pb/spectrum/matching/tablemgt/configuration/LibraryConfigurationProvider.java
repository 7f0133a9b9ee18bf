package com.pb.spectrum.matching.tablemgt.configuration;

import com.pb.spectrum.matching.tablemgt.TableManagementException;

import java.io.File;
import java.util.Map;

/**
 * Offers the base data of the libraries for download.
 */
public interface LibraryConfigurationProvider {

    /**
     * @param libraryName a library type
     * @param lastTimestamp the time of the caller's copy (milliseconds)
     * @return file name to download URL, or null when nothing is newer or the library is unknown
     */
    Map<String, String> getDownloads(String libraryName, long lastTimestamp) throws TableManagementException;

    /**
     * @param filename a file name relative to the library directory
     * @return the file, or null when the name leaves the library directory
     */
    File getBaseDataFile(String filename);
}
