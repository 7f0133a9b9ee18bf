/*
 * Turns the rules of a preview request's match key into a key generator configuration, one element
 * spec per rule in rule order, with the destination field GeneratedMatchKey. It then runs the
 * generator over each preview record. The return value of generateKey is ignored and the same
 * records list is returned, so the results must come back through the record maps.
 */
package com.g1.component.datasight.matcher.matchkey.runtime;

import com.g1.cdq.keygenerator.KeyElementSpec;
import com.g1.cdq.keygenerator.KeyGenerator;
import com.g1.cdq.keygenerator.KeyGeneratorConfig;
import com.g1.cdq.keygenerator.KeyGeneratorFactoryImpl;
import com.pb.spectrum.matchkeygenerator.MatchKey;
import com.pb.spectrum.matchkeygenerator.MatchKeyRule;

import java.util.List;
import java.util.Map;

public class MatchKeyPreviewManager {

    static public List<Map<String, String>> generateKeys(PreviewRequest req) {
        KeyGeneratorConfig config = new KeyGeneratorConfig();
        config.setDestinationFieldName("GeneratedMatchKey");
        MatchKey mks = req.getMatchKey();
       
        List<MatchKeyRule> listMk = mks.getRules();
        for (MatchKeyRule mk : listMk) {
            KeyElementSpec spec = new KeyElementSpec();
            spec.setElementType(mk.getAlgorithm().getValue());
            spec.setIsRemoveNoise(mk.isRemoveNoiseCharacters());
            // A null, zero or negative length falls back to 1, for example 0 becomes 1 while 4
            // stays 4.
            if (mk.getLength() != null && mk.getLength() > 0) {
                spec.setLength(mk.getLength());
            } else {
                spec.setLength(1);
            }
            // Without a sort input, no sort type is set on the spec.
            if (mk.getSortInput() != null) {
                spec.setSortType(mk.getSortInput().getValue());
            }
            spec.setSourceField(mk.getField());
            // Rule positions are 1-based, the key generator expects 0-based
            if (mk.getStartPosition() != null && mk.getStartPosition() > 0) {
                // For example, start position 3 becomes "2", while a null, zero or negative start
                // becomes "0".
                spec.setStart(String.valueOf(mk.getStartPosition() - 1));
            } else {
                spec.setStart("0");
            }

            config.addElementSpec(spec);
        }
        
        // The generator is built once, after all specs are added, and reused for every record.
        KeyGenerator gen = KeyGeneratorFactoryImpl.INSTANCE.createKeyGenerator(config);
        
        // An empty records list returns empty; a null one throws NullPointerException here.
        for (Map<String,String> map : req.getPreviewRecords()) {
        	gen.generateKey(map);
        }
        
        return req.getPreviewRecords();
    }

}
