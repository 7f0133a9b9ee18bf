// Host stand-in: the direction of a lineage relation, as seen from the entity.
package com.pb.spectrum.common.lineage.manager;

public enum Direction {
    IN, OUT
}
