// Host stand-in: marks a method that serves files for download under a URL path of the server.
package com.pb.spectrum.api.remoting.download;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FileDownload {

    String urlPath();
}
