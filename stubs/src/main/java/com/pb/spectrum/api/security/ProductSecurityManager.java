// Host stand-in: the platform's access control over typed, named entities.
package com.pb.spectrum.api.security;

import java.util.Collection;

public interface ProductSecurityManager {

    void registerControlledEntityType(String type, ProductSecurityPermission[] permissions);

    void createControlledEntity(String type, String id);

    void deleteControlledEntity(String type, String id);

    /**
     * Throws ProductSecurityAccessDeniedException if the current user lacks the permission; a
     * null id checks the type itself.
     */
    void checkPermission(String id, String type, ProductSecurityPermission permission);

    boolean hasPermission(String id, String type, ProductSecurityPermission permission);

    /** Removes, in place, the elements whose id the current user lacks the permission on. */
    void filterCollection(Collection<?> collection, String type, ProductSecurityPermission permission,
            IdRetrievalStrategy idRetrievalStrategy);

    String getCurrentLoggedInUsername();
}
