// Host stand-in: the platform's refusal of a permission check.
package com.pb.spectrum.api.security;

public class ProductSecurityAccessDeniedException extends RuntimeException {

    public ProductSecurityAccessDeniedException(String message) {
        super(message);
    }
}
