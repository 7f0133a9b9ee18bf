/*
 * Holds one match key definition: its name, which is the persistence id, and its key generator
 * settings in two forms, an object and a JSON string.
 */
package com.g1.component.datasight.matcher.matchkey.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.g1.cdq.keygenerator.KeyGeneratorConfig;
import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;

@NodeEntity
public class MatchKeyDetail {

    @Id
    private String name;

    private KeyGeneratorConfig keyGeneratorConfig;

    @JsonIgnore
    @Property
    private String keyGeneratorConfigAsJson;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public KeyGeneratorConfig getKeyGeneratorConfig() {
        return keyGeneratorConfig;
    }

    public void setKeyGeneratorConfig(KeyGeneratorConfig keyGeneratorConfig) {
        this.keyGeneratorConfig = keyGeneratorConfig;
    }

    public String getKeyGeneratorConfigAsJson() {
        return keyGeneratorConfigAsJson;
    }

    public void setKeyGeneratorConfigAsJson(String keyGeneratorConfigAsJson) {
        this.keyGeneratorConfigAsJson = keyGeneratorConfigAsJson;
    }
}
