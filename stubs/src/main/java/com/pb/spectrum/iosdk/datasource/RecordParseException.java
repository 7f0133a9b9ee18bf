// Host stand-in: a record of a data source that cannot be parsed.
package com.pb.spectrum.iosdk.datasource;

import java.io.IOException;

/** An IOException, so that callers that catch IOException around a read also catch it. */
public class RecordParseException extends IOException {

    public RecordParseException(String message) {
        super(message);
    }
}
