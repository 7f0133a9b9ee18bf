// Host stand-in: the dataflow server's system-wide options.
package com.g1.dcg.platform;

import java.io.Serializable;
import java.util.Map;

public interface SystemOptions {

    Map<String, Serializable> getSystemOptions();
}
