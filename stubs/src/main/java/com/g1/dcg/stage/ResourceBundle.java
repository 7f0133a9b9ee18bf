// Host stand-in: a bundle of files a stage leaves beside its job.
package com.g1.dcg.stage;

import java.io.IOException;
import java.io.OutputStream;

public interface ResourceBundle {

    OutputStream createOutputStream(String name) throws IOException;
}
