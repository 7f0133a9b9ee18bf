// Host stand-in: the start and stop hooks the server calls on a managed component.
package com.pb.spectrum.api.lifecycle;

public interface Lifecycle {

    void initialize() throws Exception;

    void deinitialize() throws Exception;

    void destroy();
}
