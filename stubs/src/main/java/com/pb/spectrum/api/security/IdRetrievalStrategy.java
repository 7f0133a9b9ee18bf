// Host stand-in: tells the platform's access control the secured id of a collection element.
package com.pb.spectrum.api.security;

import java.io.Serializable;

public interface IdRetrievalStrategy {

    Serializable getId(Object object);
}
