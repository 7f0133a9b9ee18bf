// Host stand-in: exposes a manager interface to the other nodes of the server.
package com.pb.spectrum.api.remoting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RemoteManager {

    String beanName();

    NodeFilter nodeType();

    MessageType destinationType();

    boolean async();
}
