// Host stand-in: makes the parsers and scanners of stream data sources.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.stream.parser.Parser;
import com.pb.spectrum.iosdk.datasource.stream.scanner.Scanner;

import java.io.Serializable;
import java.util.Map;

public interface ParserFormatterScannerFactory {

    /** @param configuration a stream reader or writer configuration */
    Scanner createScanner(Object configuration) throws StreamConfigurationException;

    /** @param configuration a stream reader or writer configuration */
    Parser createParser(Object configuration, Map<String, Serializable> systemOptions)
            throws StreamConfigurationException;
}
