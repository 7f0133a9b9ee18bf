package com.pb.spectrum.matching.library;

/**
 * The library types: each has its tables under {@code cdqdb/library}.
 */
public final class LibraryTypes {

    /**
     * Every caller gets this same array, so a change to an entry is seen by all.
     */
    public static final LibraryInfo[] LIBRARY_TYPES = {
        new LibraryInfo("Standardization", "Table lookup tables of the Standardization stage"),
        new LibraryInfo("OpenParser", "Word tables of the Open Parser domains")
    };

    private LibraryTypes() {
    }
}
