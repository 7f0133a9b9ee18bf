// Host stand-in: a select statement of the entity store (one class, optional condition, row limit).
package com.pb.spectrum.api.persistence.query;

import com.pb.spectrum.api.persistence.Clause;

public class Select {

    private final Class<?> entityClass;
    private Clause clause;
    private int maxResults = Integer.MAX_VALUE;

    public Select(Class<?> entityClass) {
        this.entityClass = entityClass;
    }

    public Select where(Clause clause) {
        this.clause = clause;
        return this;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public Clause getClause() {
        return clause;
    }

    public int getMaxResults() {
        return maxResults;
    }
}
