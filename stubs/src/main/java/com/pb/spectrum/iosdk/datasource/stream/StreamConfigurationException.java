// Host stand-in: a stream configuration that a parser or scanner cannot be made for.
package com.pb.spectrum.iosdk.datasource.stream;

public class StreamConfigurationException extends Exception {

    public StreamConfigurationException(String message) {
        super(message);
    }
}
