// Host stand-in: facts about the running server.
package com.pb.spectrum.api.platform;

public interface PlatformInfo {

    boolean isClusterEnabled();

    /** The server's URL, without a trailing slash. */
    String getBaseUrl();
}
