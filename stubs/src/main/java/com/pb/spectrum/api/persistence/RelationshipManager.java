// Host stand-in: the platform's store of relations between entities (lineage).
package com.pb.spectrum.api.persistence;

public interface RelationshipManager {

    /** Relates the entity to the node labelled toLabel whose toKey property is toValue. */
    void relate(Object from, String relationship, String toLabel, String toKey, Object toValue);

    void unrelate(Object from, String relationship, String toLabel, String toKey, Object toValue);
}
