// Host stand-in: a lineage transition (label-[relationship]->label) that a metadata persister declares.
package com.pb.spectrum.api.metadata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface MetadataTransition {

    String transition();

    TransitionType type();

    Inclusion inclusion();
}
