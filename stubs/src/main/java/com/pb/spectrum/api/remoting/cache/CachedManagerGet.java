// Host stand-in: marks a remote manager getter whose result other nodes may cache.
package com.pb.spectrum.api.remoting.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CachedManagerGet {

    String cachedAttributeType();
}
