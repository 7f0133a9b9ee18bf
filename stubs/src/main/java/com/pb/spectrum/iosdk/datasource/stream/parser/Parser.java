// Host stand-in: splits a scanned stream record into fields.
package com.pb.spectrum.iosdk.datasource.stream.parser;

public interface Parser {
}
