// Host stand-in: the entity store's statement builder and its conditions.
package com.pb.spectrum.api.persistence.query;

import com.pb.spectrum.api.persistence.Clause;
import com.pb.spectrum.api.persistence.StatementBuilder;

public class BaseStatementBuilder implements StatementBuilder {

    public static Clause eq(String field, Object value) {
        return new Clause(field, value);
    }

    public Select select(Class<?> entityClass) {
        return new Select(entityClass);
    }
}
