// Host stand-in: whether a lineage transition is included in the analysis.
package com.pb.spectrum.api.metadata;

public enum Inclusion {
    Include
}
