/*
 * Pipeline stage that reads records from input port 0, rewrites the configured text fields through
 * a transliterator, and writes each record to output port 0. The default transliterator is built
 * once from the settings before any record is read. A record's own TransliteratorID, when not
 * blank, overrides the default for that record only. Ids listed in CUSTOM_TRANSLITERATORS go to
 * the dictionary-based CustomTransliterator, and all others go to ICU. Any exception during the
 * run stops the stage as a StageException.
 */
package com.g1.component.datasight.transliterator;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;

public class Transliterator implements Stage {
    
    private static final String TRANSLITERATOR_ID = "TransliteratorID";
    private static final String STATUS_FIELD = "Status";
    private static final String STATUS_CODE_FIELD = "Status.Code";
    private static final String STATUS_DESCRIPTION_FIELD = "Status.Description";

    private boolean isCustomTransliterator(String id) {
        return TransliteratorConstant.CUSTOM_TRANSLITERATORS.contains(id);
    }

    public void execute(StageContext context) throws StageException {
        com.ibm.icu.text.Transliterator accentsConverter = null;
        
        try {
            InputPort inputPort = context.getInputPort(0);
            OutputPort outputPort = context.getOutputPort(0);

            TransliteratorSettings settings = (TransliteratorSettings) context.getSettings();

            String defaultTransliteratorId = settings.getDefaultTransliteratorID();
            
            // A blank default is rejected before any record is read, so every record without its
            // own id has a transliterator to fall back on.
            if (defaultTransliteratorId == null || "".equals(defaultTransliteratorId.trim())) {
                throw new StageException("[Transliterator]Fail to obtain default transliterator ID from settings.");
            }

            com.ibm.icu.text.Transliterator defaultTransliterator = null;
            CustomTransliterator defaultCustomTransliterator = null;
            
            // An invalid default ICU id throws IllegalArgumentException here, and the outer catch
            // turns it into a StageException; only per-record ids are reported inside the record
            // instead.
            if (isCustomTransliterator(defaultTransliteratorId)) {
                defaultCustomTransliterator = new CustomTransliterator(defaultTransliteratorId);
            } else {
                defaultTransliterator = com.ibm.icu.text.Transliterator.getInstance(defaultTransliteratorId);
            }
            
            DataMap dataMap;
            while ((dataMap = inputPort.read()) != null) {
                String transliteratorId = (String) dataMap.get(TRANSLITERATOR_ID);
                
                CustomTransliterator customTransliterator = null;
                com.ibm.icu.text.Transliterator icuTransliterator = null;
                
                if (transliteratorId != null && !"".equals(transliteratorId.trim())) {
                    if (isCustomTransliterator(transliteratorId)) {
                        // CustomTransliterator keeps each loaded dictionary in a static map, so
                        // creating one per record reads a given dictionary file only once.
                        customTransliterator = new CustomTransliterator(transliteratorId);
                    } else {
                        try {
                            icuTransliterator = com.ibm.icu.text.Transliterator.getInstance(transliteratorId);
                        } catch (IllegalArgumentException ex) {
                            // A bad record id fails just that record: it is written
                            // untransliterated with Status F, code InvalidID and ICU's message,
                            // and the loop moves on.
                            dataMap.put(STATUS_FIELD,"F");
                            dataMap.put(STATUS_CODE_FIELD, "InvalidID");
                            dataMap.put(STATUS_DESCRIPTION_FIELD, ex.getMessage());
                            outputPort.write(dataMap);
                            continue;
                        }
                    }
                } else {
                    // Exactly one of the two defaults is non-null, as set above by the id check.
                    customTransliterator = defaultCustomTransliterator;
                    icuTransliterator = defaultTransliterator;
                }

                // With no input fields configured, records pass through unchanged.
                if (settings.getTransliterateInputFields() != null) {  
                    for (String inputField : settings.getTransliterateInputFields()) {

                        Object oInput = dataMap.get(inputField);

                        // Missing and non-string values are left as they are.
                        if (oInput != null && oInput instanceof String) {
                            String sInput = (String) oInput;

                            // Custom output is stored directly; the accent flag applies only on
                            // the ICU path.
                            if (customTransliterator != null) {
                                dataMap.put(inputField, customTransliterator.transliterate(sInput));
                            } else if (icuTransliterator != null){
                            	// Apply the selected transliterator first
                            	sInput = icuTransliterator.transliterate(sInput);
                            	// And then remove accent marks
                            	if (settings.isRemoveAccentMarksFlag()) {
                            		// Strips accents from the ICU result, so "café" becomes "cafe"
                            		// once decomposition separates out the combining accent and it
                            		// is removed.
                            		accentsConverter = com.ibm.icu.text.Transliterator.getInstance(TransliteratorConstant.TRANSFORM_FOR_NON_ACCENTED_OUTPUT);
                            		String sInputWithoutAccents = accentsConverter.transliterate(sInput);
                                    dataMap.put(inputField, sInputWithoutAccents);
                            	} else {
                            		dataMap.put(inputField,sInput);
                            	}
                                
                            }
                        }
                    }
                }

                // Successful records are written without Status fields.
                outputPort.write(dataMap);
            }
        } catch (Exception e) {
            throw new StageException(e);
        } 
    }
    
 
}
