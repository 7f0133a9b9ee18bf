// Host stand-in: the job's resource bundles, each a folder <folder>/<type>/<name> of files.
package com.g1.dcg.server;

import com.g1.dcg.stage.ResourceBundle;
import com.g1.dcg.stage.ResourceBundleFactory;

import java.io.File;
import java.io.FileOutputStream;

public class FileResourceBundleFactory implements ResourceBundleFactory {

    private final File folder;

    public FileResourceBundleFactory(File folder) {
        this.folder = folder;
    }

    public ResourceBundle create(String type, String name) {
        final File bundle = new File(new File(folder, type), name);
        bundle.mkdirs();
        return fileName -> new FileOutputStream(new File(bundle, fileName));
    }
}
