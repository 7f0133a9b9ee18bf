package com.g1.component.datasight.common;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;

import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

/**
 * Base for stage settings; initialize only delegates to doInitialize, so subclasses do all parsing
 * and validation.
 */
public abstract class AbstractSettings implements Settings {

    public AbstractSettings() {
    }

    /**
     * Initialize settings with the given data.
     *
     * @param settings
     *           String of text formatting, e.g. XML-based
     * @return validationResults
     *           Messages raised during settings validation process
     *
     * @throws com.g1.dcg.stage.StageException
     *           Exception class for any initialize() errors
     */
    public ValidationResults initialize(String settings) throws StageException {
        // Passes the string on unchanged; parsing and validation happen in the subclass.
        return doInitialize(settings);
    }

    /**
     * Initializes the stage settings and validates them on the method argument
     * passed in as a string.  The method converts this string to the appropriate
     * object by demarshalling the string to the underlying settings objects.
     * This method then validates the settings and returns the validation results.
     *
     * @param settings String represent the setting parameters.
     * @return ValidationResults that have been generated during the internal validation of each settings.
     * @throws StageException if an error occurs during the demarshalling of the settings into the underlying settings objects.
     */
    protected abstract ValidationResults doInitialize(String settings) throws StageException;

    /**
     * Retrieves the schema for a stage settings
     *
     * @param factory factory used to create the schema
     * @return  Schema used for the stage
     */
    protected abstract Schema getSchema(SchemaFactory factory);
}
