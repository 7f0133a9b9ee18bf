// Host stand-in: how a remote manager's calls are delivered.
package com.pb.spectrum.api.remoting;

public enum MessageType {
    PointToPoint
}
