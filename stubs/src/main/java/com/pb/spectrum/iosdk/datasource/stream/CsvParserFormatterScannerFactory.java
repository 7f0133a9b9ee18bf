// Host stand-in: the server's factory of CSV stream scanners.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.stream.parser.Parser;
import com.pb.spectrum.iosdk.datasource.stream.scanner.CsvScanner;
import com.pb.spectrum.iosdk.datasource.stream.scanner.Scanner;

import java.io.Serializable;
import java.util.Map;

/**
 * Takes the text qualifier and line separator from a configuration that is a CSVSchema; any other
 * configuration gets a double quote and the platform's line separator.
 */
public class CsvParserFormatterScannerFactory implements ParserFormatterScannerFactory {

    public Scanner createScanner(Object configuration) {
        Character textQualifier = '"';
        String lineSeparator = null;
        if (configuration instanceof CSVSchema) {
            CSVSchema schema = (CSVSchema) configuration;
            textQualifier = schema.getTextQualifier();
            if (textQualifier != null && textQualifier.charValue() == '\0') {
                textQualifier = null;
            }
            lineSeparator = schema.getLineSeparator();
        }
        return new CsvScanner(textQualifier, lineSeparator != null ? lineSeparator : System.lineSeparator());
    }

    /** Records are taken whole, as the scanner returns them, so the parser has nothing to do. */
    public Parser createParser(Object configuration, Map<String, Serializable> systemOptions) {
        return new Parser() {
        };
    }
}
