/*
 * Gives interflow stage settings the type name "CompositeSettings" and maps the nested interflow
 * configuration under "MatcherSettings". It inherits "Name" and the ignored runtime members from
 * AbstractMatcherSettingsMixin. It also marks the stage-level accessors as ignored (cache sizes,
 * sort options, collection-number handling and duplicate limits), so only the nested configuration
 * carries those values in JSON.
 */
package com.g1.component.datasight.matcher.json.mixin;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.g1.component.datasight.matcher.interflow.InterflowMatcherConfiguration;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;
import com.g1.dcg.stage.sort.SortColumn;

import java.util.List;

@JsonTypeName("CompositeSettings")
public class InterflowMatcherStageSettingsMixin extends AbstractMatcherSettingsMixin {
    @JsonProperty("MatcherSettings")
    private InterflowMatcherConfiguration configuration;

    @JsonIgnore public boolean isOverrideSortConfiguration() {return false;}
    @JsonIgnore String getExpressKeyField() { return null;}
    @JsonIgnore String getGroupByField() { return null;}
    @JsonIgnore String getSettingXMLString() { return null;}
    @JsonIgnore public boolean sort() { return false;}
    @JsonIgnore int getMaximumDuplicateCandidates() { return 0;}
    @JsonIgnore long getCollectionNumber() { return 0;}
    @JsonIgnore boolean isZeroCollectionNumberForUnique() { return false;}

    @JsonIgnore
    public int getInternalCacheSize() {
        return 0;
    }

    @JsonIgnore
    public int getExternalCacheSize() {
        return 0;
    }

    @JsonIgnore
    public boolean isUseCompressedStream() {
        return false;
    }

    @JsonIgnore
    public List<SortColumn> getSortColumns() {
        return null;
    }

    /**
     * Overrides the abstract method so that this class is not abstract. It stays ignored, so the
     * configuration is not written a second time beside "MatcherSettings".
     */
    @Override
    @JsonIgnore
    protected MatcherConfiguration getMatcherConfiguration() {
        return null;
    }
}
