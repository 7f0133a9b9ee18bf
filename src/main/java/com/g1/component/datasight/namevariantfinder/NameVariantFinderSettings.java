package com.g1.component.datasight.namevariantfinder;

import com.g1.cdq.platform.datamanager.WritingSystem;

import java.util.Set;

/**
 * Read-only view of the name variant finder options that the stage uses to build each query.
 */
public interface NameVariantFinderSettings {

    /**
     * Returns the mode associated with the component.
     * @return name mode
     */
    public String getMode();
    
    /**
     * Returns the name field from the input DataMap to process.
     * @return  name field name
     */
    public String getNameFieldName();
    
    /**
     * Returns the culture field from the input DataMap.
     * @return    culture field name
     */
    public String getCultureFieldName();
    
    /**
     * Returns the gender field from the input DataMap.
     * @return  gender field name
     */
    public String getGenderFieldName();
    /**
     * Returns a flag indicating whether a culture is to be processed.
     * @return true to process for culture; false otherwise
     */
    public boolean processCulture();
    
    /**
     * Returns a flag indicating whether a gender is to be processed.
     * @return true to process for gender; false otherwise
     */
    public boolean processGender();

    /**
     * Returns the set of writing systems to be processed
     * @return writing systems
     */
    public Set<WritingSystem> getWritingSystems();
    
}
