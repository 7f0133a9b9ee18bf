// Host stand-in: builds the entity store's select statements.
package com.pb.spectrum.api.persistence;

import com.pb.spectrum.api.persistence.query.Select;

public interface StatementBuilder {

    Select select(Class<?> entityClass);
}
