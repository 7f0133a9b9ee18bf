package com.pb.spectrum.matching.tablemgt.runtime;

import com.pb.spectrum.matching.tablemgt.TableManagementException;

import java.io.IOException;

/**
 * Hands the stages the runtime of a library.
 */
public interface LibraryRuntimeManager {

    /**
     * @param type a library type
     * @return its runtime, or null if the type is unknown
     */
    LibraryRuntime getLibrary(String type) throws IOException, TableManagementException;
}
