// Host stand-in: the rows a query of the entity store returned.
package com.pb.spectrum.api.persistence;

import java.util.List;

public interface ResultSet<T> {

    List<T> asList();

    /** The first row, or null if there is none. */
    T getOne();
}
