package com.pb.spectrum.component.index.configuration;

import java.io.File;

/**
 * Where indexes and their metadata are kept (the base folder, made when missing) and where their
 * backups go (none when not set).
 */
public class IndexConfigurationProvider {

    private String indexBaseDirPath;

    private String indexBackupDirPath;

    public void setIndexBaseDirPath(String indexBaseDirPath) {
        this.indexBaseDirPath = indexBaseDirPath;
    }

    public void setIndexBackupDirPath(String indexBackupDirPath) {
        this.indexBackupDirPath = indexBackupDirPath;
    }

    /**
     * Makes the folder and its parents on each call when it is missing. Returns the absolute path.
     */
    public String getIndexBaseDirPath() throws IndexConfigurationException {
        File base = new File(indexBaseDirPath);
        if (!base.isDirectory() && !base.mkdirs()) {
            throw new IndexConfigurationException("Can't create the index folder " + base, null);
        }
        return base.getAbsolutePath();
    }

    /**
     * Returned as set, possibly null; it is neither checked nor created.
     */
    public String getIndexBackupDirPath() throws IndexConfigurationException {
        return indexBackupDirPath;
    }
}
