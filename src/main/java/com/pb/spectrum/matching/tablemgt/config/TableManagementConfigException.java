package com.pb.spectrum.matching.tablemgt.config;

import com.pb.spectrum.matching.tablemgt.TableManagementException;

/**
 * An error in the configuration (storage) of libraries and their dictionaries.
 */
public class TableManagementConfigException extends TableManagementException {

    /**
     * Fixed so that serialized forms of this class stay compatible while its fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    public TableManagementConfigException(String message) {
        super(message);
    }

    /**
     * Wraps a lower-level failure, such as an IOException while reading a library file.
     */
    public TableManagementConfigException(Throwable cause) {
        super(cause);
    }
}
