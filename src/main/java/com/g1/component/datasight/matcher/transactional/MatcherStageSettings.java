package com.g1.component.datasight.matcher.transactional;

import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.datasight.matcher.AbstractMatcherSettings;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;
import com.g1.dcg.stage.ValidationResults;

/**
 * Class MatcherStageSettings.
 */
public class MatcherStageSettings extends AbstractMatcherSettings {
   /** XML Match Settings as submitted by user. */
   private String settingXMLString = null;
   /** Match Configuration as specified in match XML. */
   private TransactionalMatcherConfiguration configuration;
   
 
   /**
    * @see AbstractMatcherSettings#initialize(String)
    * @param xml String
    * @return ValidationResults
    */
   public ValidationResults initialize(String xml) {
      // The raw XML is stored before parsing, so it is kept for the settings observer even if
      // parsing fails.
      settingXMLString = xml;
      ValidationResults vR = new ValidationResults();
      try{
         //unmarshall settings XML
         TransactionalCompositeSettings settings = 
            (TransactionalCompositeSettings)UnmarshallUtil.unmarshall(xml, TransactionalCompositeSettings.class);
         //store name of match rule
         matchRuleName = settings.getName();
         configuration = settings.getConfiguration();
         stageOptions.setShouldDoMatchAnalysis(configuration.isMatchAnalysis());
         stageOptions.setOutputUniques(configuration.isOutputUniqueCandidates());
         stageOptions.setAddMatchInfo(configuration.isGenerateMatchInfo());
         stageOptions.setAddDetailedMatchInfo(configuration.isOutputDetailedMatchInfo());
         isCustomRule = configuration.isCustomMatchRule();
         // Exactly one root type is required. Zero or several roots are reported as errors, but
         // rootType is still looked up.
         if (configuration.getTypes().size() <= 0) {
            vR.addError("No root types configured");
         } else if (configuration.getTypes().size() > 1) {
            vR.addError("Multiple roots configured");
         }
         rootType = getRootType(configuration);
         
      }catch(Exception e){
         vR.addError(e.toString());
      }
      return vR;
   }


   /**
    * Get flag to determine if unique candidates should
    * be output
    * @return boolean
    */
   boolean outputUniqueCandidates(){
      // This throws if initialize failed before the configuration was set.
      return configuration.isOutputUniqueCandidates();
   }


   /**
    * Returns the match rule configuration XML.
    * @return the match rule configuration XML.
    */
   String getSettingXMLString() {
      return settingXMLString;
   }

   /**
    * @see AbstractMatcherSettings#getMatcherConfiguration()
    * @return MatcherConfiguration
    */
   @Override
   protected MatcherConfiguration getMatcherConfiguration() {
      return configuration;
   }
}
