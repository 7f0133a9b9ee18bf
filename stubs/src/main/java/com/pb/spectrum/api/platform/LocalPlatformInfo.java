// Host stand-in: facts about the running server; a single local node.
package com.pb.spectrum.api.platform;

public class LocalPlatformInfo implements PlatformInfo {

    private String baseUrl = "http://localhost:8080";

    public boolean isClusterEnabled() {
        return false;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
