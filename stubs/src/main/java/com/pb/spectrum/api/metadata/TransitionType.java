// Host stand-in: the kind of analysis a lineage transition serves.
package com.pb.spectrum.api.metadata;

public enum TransitionType {
    ImpactAnalysis
}
