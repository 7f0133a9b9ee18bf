// Host stand-in: the platform's access control; it grants every permission to the user.name user.
package com.pb.spectrum.api.security;

import java.util.Collection;

/** Grants everything, so it keeps no controlled types or entities. */
public class GrantingSecurityManager implements ProductSecurityManager {

    public void registerControlledEntityType(String type, ProductSecurityPermission[] permissions) {
    }

    public void createControlledEntity(String type, String id) {
    }

    public void deleteControlledEntity(String type, String id) {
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
