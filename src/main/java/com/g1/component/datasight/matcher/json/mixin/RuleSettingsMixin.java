/*
 * Maps one rule's settings to JSON under the type name "settings". The keys are mostly lower-case,
 * except "CrossMatchField" and "CandidateField". Threshold and weight pass through DoubleAdapter,
 * so both are rounded to two decimal places on the way in and out.
 */
package com.g1.component.datasight.matcher.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.g1.component.datasight.matcher.json.DoubleAdapter;
import com.g1.component.datasight.matcher.xml.Algorithm;

import java.util.List;

@JsonTypeName("settings")
public class RuleSettingsMixin {

    @JsonProperty("typename")
    private String typeName;

    @JsonProperty("typeid")
    private Integer typeId;

    @JsonProperty("matchingmethod")
    private String matchingMethod;

    @JsonProperty("threshold")
    @JsonSerialize(using = DoubleAdapter.DoubleSerializer.class)
    @JsonDeserialize(using = DoubleAdapter.DoubleDeserializer.class)
    private Double threshold;

    @JsonProperty("scoringmethod")
    private String scoringMethod;

    @JsonProperty("weight")
    @JsonSerialize(using = DoubleAdapter.DoubleSerializer.class)
    @JsonDeserialize(using = DoubleAdapter.DoubleDeserializer.class)
    private Double weight;

    @JsonProperty("missingdata")
    private String missingData;

    /**
     * With no name given, the key is the field name, "matchWhenNotTrue".
     */
    @JsonProperty
    private Boolean matchWhenNotTrue;

    @JsonProperty("CrossMatchField")
    private List<String> crossMatchFields;

    @JsonProperty("CandidateField")
    private String candidateField;

    /**
     * When written as XML, the list is wrapped in an "algorithms" element with an "algorithm"
     * element for each item. In JSON, the wrapper annotation has no effect and the array sits
     * under "algorithm".
     */
    @JacksonXmlElementWrapper(localName="algorithms")
    @JsonProperty("algorithm")
    private List<Algorithm> algorithms;

    /**
     * Derived from other settings, so it is ignored to keep it from being written as a
     * "crossMatch" key.
     */
    @JsonIgnore public boolean isCrossMatch(){return false;}
}
