package com.pb.spectrum.matching.tablemgt;

import java.util.HashMap;

/**
 * Maps former dictionary names to the names they are stored under now.
 */
public class DictionaryNameCompatibilityMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /**
     * @param name a dictionary name, possibly a former one
     * @return the current name
     */
    public String resolve(String name) {
        // One lookup only: a name mapped to another former name is not followed further.
        String current = get(name);
        return current == null ? name : current;
    }
}
