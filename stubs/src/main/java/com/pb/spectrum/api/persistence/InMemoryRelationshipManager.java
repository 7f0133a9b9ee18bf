// Host stand-in: the platform's store of relations between entities, an in-memory edge list.
package com.pb.spectrum.api.persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An edge is (entity class, entity @Id, relationship, target label, target key, target value), so
 * a relation made with one instance is removed with another instance of the same entity.
 */
public class InMemoryRelationshipManager implements RelationshipManager {

    private final List<List<Object>> edges = new ArrayList<List<Object>>();

    public synchronized void relate(Object from, String relationship, String toLabel, String toKey, Object toValue) {
        List<Object> edge = edge(from, relationship, toLabel, toKey, toValue);
        if (!edges.contains(edge)) {
            edges.add(edge);
        }
    }

    public synchronized void unrelate(Object from, String relationship, String toLabel, String toKey, Object toValue) {
        edges.remove(edge(from, relationship, toLabel, toKey, toValue));
    }

    /** @return each relation as "entity id,relationship,target value" */
    public synchronized List<String> getRelations() {
        List<String> relations = new ArrayList<String>();
        for (List<Object> edge : edges) {
            relations.add(edge.get(1) + "," + edge.get(2) + "," + edge.get(5));
        }
        return relations;
    }

    private static List<Object> edge(Object from, String relationship, String toLabel, String toKey, Object toValue) {
        return Arrays.<Object>asList(from.getClass(), InMemoryEntityManager.idOf(from), relationship, toLabel, toKey,
                toValue);
    }
}
