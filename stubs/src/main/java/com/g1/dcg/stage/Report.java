// Host stand-in: the job report a stage stores its summary tables in.
package com.g1.dcg.stage;

import java.util.Map;

public interface Report {

    boolean isTableActive(String table);

    void storeData(String table, Map data);
}
