/*
 * Holds the parser options and fills them from an XML settings document. initialize parses the
 * text with dom4j and hands the root element to initializeElement. That method reads a
 * parse-personal-names element and a parse-business-names element, and sets only the fields whose
 * element is present. Every other field keeps its default: false for the flags, null for the mode
 * and the culture. The getters then expose the result to whatever builds the parser.
 */
package com.g1.component.datasight.nameparser;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.ValidationResults;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class NameParserSettings implements Settings {

  /**
   * This is the raw "mode" attribute text, stored as given and never checked against any set of
   * modes.
   */
  private String personalNamesParserMode = null;

  private boolean shouldParseBusinessNames = false;

  private boolean shouldRetainCommasPersonalNames = false;

  private boolean shouldRetainPeriodsPersonalNames = false;

  private boolean shouldRetainCommasBusinessNames = false;

  private boolean shouldRetainPeriodsBusinessNames = false;

  /**
   * This is set from the conjoined-names attribute. No other code in this document reads it.
   */
  private boolean shouldBreakConjoinedNames = false;

  /**
   * This is the GenderDeterminationSource attribute of parse-personal-names. It stays null when
   * the element or the attribute is missing.
   */
  private String nameCulture = null;

  public String personalNamesParseMode() {
    return personalNamesParserMode;
  }

  public boolean shouldParseBusinessNames() {
    return shouldParseBusinessNames;
  }

  public boolean shouldRetainCommasPersonalNames() {
    return shouldRetainCommasPersonalNames;
  }

  public boolean shouldRetainPeriodsPersonalNames() {
    return shouldRetainPeriodsPersonalNames;
  }

  public boolean shouldRetainCommasBusinessNames() {
    return shouldRetainCommasBusinessNames;
  }

  public boolean shouldRetainPeriodsBusinessNames() {
    return shouldRetainPeriodsBusinessNames;
  }

  public boolean shouldBreakConjoinedNames() {
    return shouldBreakConjoinedNames;
  }

  public String getNameCulture() {
    return nameCulture;
  }

  public void setPersonalNamesParseMode(String personalNamesParserMode) {
    this.personalNamesParserMode = personalNamesParserMode;
  }

  public void setShouldParseBusinessNames(boolean shouldParseBusinessNames) {
    this.shouldParseBusinessNames = shouldParseBusinessNames;
  }

  public void setShouldRetainCommasPersonalNames(
      boolean shouldRetainCommasPersonalNames) {
    this.shouldRetainCommasPersonalNames = shouldRetainCommasPersonalNames;
  }

  public void setShouldRetainPeriodsPersonalNames(
      boolean shouldRetainPeriodsPersonalNames) {
    this.shouldRetainPeriodsPersonalNames = shouldRetainPeriodsPersonalNames;
  }

  public void setShouldRetainCommasBusinessNames(
      boolean shouldRetainCommasBusinessNames) {
    this.shouldRetainCommasBusinessNames = shouldRetainCommasBusinessNames;
  }

  public void setShouldRetainPeriodsBusinessNames(
      boolean shouldRetainPeriodsBusinessNames) {
    this.shouldRetainPeriodsBusinessNames = shouldRetainPeriodsBusinessNames;
  }

  public void setShouldBreakConjoinedNames(boolean shouldBreakConjoinedNames) {
    this.shouldBreakConjoinedNames = shouldBreakConjoinedNames;
  }

  public void setNameCulture(String nameCulture) {
    this.nameCulture = nameCulture;
  }

  /**
   * Parses the settings XML and applies it; parse errors are reported in the
   * returned results.
   */
  public ValidationResults initialize(String settings) {
    ValidationResults validationResults = new ValidationResults();
    try {
      Document doc = DocumentHelper.parseText(settings);
      // The empty results made above are replaced by what initializeElement returns. A parse error
      // and element results therefore never end up in the same object.
      validationResults = initializeElement(doc.getRootElement());
    } catch (DocumentException e) {
      // Malformed XML adds an error and leaves every setting unchanged.
      validationResults.addError(e.toString());
    }

    return validationResults;
  }

  private ValidationResults initializeElement(Element nameSettingsElement) {
    ValidationResults validationResults = new ValidationResults();

    Element personalNameParsingElement = nameSettingsElement
        .element("parse-personal-names");
    // Without this element the personal-name mode, culture, retain and conjoined flags all keep
    // their defaults.
    if (personalNameParsingElement != null) {
      // attributeValue gives null for a missing attribute, so a missing mode or culture is stored
      // as null.
      setPersonalNamesParseMode(personalNameParsingElement
          .attributeValue("mode"));
      setNameCulture(personalNameParsingElement
          .attributeValue("GenderDeterminationSource"));

      // retain-commas, retain-periods and conjoined-names must all be present here, because
      // equalsIgnoreCase is called on the returned value. Any text other than "true", in any case,
      // gives false.
      setShouldRetainCommasPersonalNames(personalNameParsingElement
          .attributeValue("retain-commas").equalsIgnoreCase("true"));
      setShouldRetainPeriodsPersonalNames(personalNameParsingElement
          .attributeValue("retain-periods").equalsIgnoreCase("true"));
      setShouldBreakConjoinedNames(personalNameParsingElement
          .attributeValue("conjoined-names").equalsIgnoreCase("true"));
    }

    Element businessNameParsingElement = nameSettingsElement
        .element("parse-business-names");
    if (businessNameParsingElement != null) {
      // The element being present is what turns business-name parsing on. There is no attribute
      // for it.
      setShouldParseBusinessNames(true);
      setShouldRetainCommasBusinessNames(businessNameParsingElement
          .attributeValue("retain-commas").equalsIgnoreCase("true"));
      setShouldRetainPeriodsBusinessNames(businessNameParsingElement
          .attributeValue("retain-periods").equalsIgnoreCase("true"));
    }

    // No check in this method adds an error, so these results come back empty.
    return validationResults;
  }
}
