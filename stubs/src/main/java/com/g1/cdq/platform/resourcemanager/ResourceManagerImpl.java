// Host stand-in: the platform's resource manager, over the folder ${g1.server.modules.dir}/<context>.
package com.g1.cdq.platform.resourcemanager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceManagerImpl implements ResourceManager {

    private final File root;

    private ResourceManagerImpl(File root) {
        this.root = root;
    }

    /**
     * A resource manager for the calling thread over the folder named by the context (for example
     * "name-parser") under the modules folder, or under the working directory when
     * g1.server.modules.dir is unset.
     */
    public static ResourceManager getThreadLocalInstance(String context) {
        String modulesDir = System.getProperty("g1.server.modules.dir");
        return new ResourceManagerImpl(modulesDir == null ? new File(context) : new File(modulesDir, context));
    }

    @Override
    public ResourceNode getRootFolder() {
        return new FolderNode(root);
    }

    @Override
    public ResourceNode resolveResourcePath(ResourceNode base, String path) throws ResourceManagerException {
        if (!(base instanceof FolderNode)) {
            throw new ResourceManagerException("Not a folder of this resource manager: " + base);
        }
        File file = new File(((FolderNode) base).folder, path.startsWith("/") ? path.substring(1) : path);
        if (file.isFile()) {
            return new FileNode(file);
        }
        if (file.isDirectory()) {
            return new FolderNode(file);
        }
        throw new ResourceManagerException("No such resource: " + file.getPath());
    }

    private static final class FolderNode implements ResourceNode {

        private final File folder;

        FolderNode(File folder) {
            this.folder = folder;
        }

        @Override
        public boolean isFile() {
            return false;
        }

        @Override
        public String toString() {
            return folder.getPath();
        }
    }

    private static final class FileNode implements ResourceFile {

        private final File file;

        FileNode(File file) {
            this.file = file;
        }

        @Override
        public boolean isFile() {
            return true;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return new FileInputStream(file);
        }

        @Override
        public String toString() {
            return file.getPath();
        }
    }
}
