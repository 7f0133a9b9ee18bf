package com.pb.spectrum.matching.tablemgt.configuration;

import java.util.Map;

/**
 * The files of a library's base data, by name, with the URL each is downloaded from.
 */
public class LibraryBaseDataDownload {

    /**
     * File name to download URL, held as given rather than copied.
     */
    private final Map<String, String> files;

    public LibraryBaseDataDownload(Map<String, String> files) {
        this.files = files;
    }

    public Map<String, String> getFiles() {
        return files;
    }
}
