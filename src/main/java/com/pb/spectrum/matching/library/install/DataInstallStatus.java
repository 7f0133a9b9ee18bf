/*
 * A mutable holder of one installation's id, the library type it installs and its status text, all
 * plain strings set through setters.
 */
package com.pb.spectrum.matching.library.install;

/**
 * The state of one installation of library data.
 */
public class DataInstallStatus {
    /**
     * None of the fields is checked, so any of them may stay null until it is set.
     */
    private String statusId;
    private String libraryType;
    private String status;

    public String getStatusId() {
        return statusId;
    }
    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }
    public String getLibraryType() {
        return libraryType;
    }
    public void setLibraryType(String libraryType) {
        this.libraryType = libraryType;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
}
