// Host stand-in: the permissions of the platform's access control.
package com.pb.spectrum.api.security;

public enum ProductSecurityPermission {
    READ, CREATE, WRITE, DELETE
}
