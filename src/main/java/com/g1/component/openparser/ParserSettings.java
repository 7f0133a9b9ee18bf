package com.g1.component.openparser;

/**
 * Options shared by the interpreter and the parser of one compiled grammar. The grammar itself
 * carries every option its callers set today, so this holds nothing yet.
 */
public class ParserSettings {
}
