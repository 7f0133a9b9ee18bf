// Host stand-in: receives the server's broadcast events.
package com.pb.spectrum.api.event;

import java.io.Serializable;

public interface ProductEventListener {

    void handleEvent(Serializable event);
}
