// Host stand-in: marks a setter that invalidates the cached remote manager values of one key.
package com.pb.spectrum.api.remoting.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CachedManagerInvalidate {

    String cachedAttributeType();
}
