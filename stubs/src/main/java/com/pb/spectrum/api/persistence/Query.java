// Host stand-in: a runnable query of the entity store.
package com.pb.spectrum.api.persistence;

public interface Query<T> extends AutoCloseable {

    ResultSet<T> execute();

    void close();
}
