// Host stand-in: the platform's access control; it grants every permission to the user.name user.
package com.pb.spectrum.api.security;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GrantingSecurityManager implements ProductSecurityManager {

    private final Set<String> types = new HashSet<String>();
    private final Set<List<String>> entities = new HashSet<List<String>>();

    public synchronized void registerControlledEntityType(String type, ProductSecurityPermission[] permissions) {
        types.add(type);
    }

    public synchronized void createControlledEntity(String type, String id) {
        entities.add(Arrays.asList(type, id));
    }

    public synchronized void deleteControlledEntity(String type, String id) {
        entities.remove(Arrays.asList(type, id));
    }

    public void checkPermission(String id, String type, ProductSecurityPermission permission) {
    }

    public boolean hasPermission(String id, String type, ProductSecurityPermission permission) {
        return true;
    }

    public void filterCollection(Collection<?> collection, String type, ProductSecurityPermission permission,
            IdRetrievalStrategy idRetrievalStrategy) {
    }

    public String getCurrentLoggedInUsername() {
        return System.getProperty("user.name");
    }
}
