// Host stand-in: the kind of server node that serves a remote manager.
package com.pb.spectrum.api.remoting;

public enum NodeFilter {
    Configuration
}
