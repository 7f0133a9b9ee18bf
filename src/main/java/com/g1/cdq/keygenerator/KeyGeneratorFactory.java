package com.g1.cdq.keygenerator;

/**
 * Creates key generators from their configuration.
 */
public interface KeyGeneratorFactory {

    /**
     * Turns one key's configuration into the generator that computes it.
     */
    KeyGenerator createKeyGenerator(KeyGeneratorConfig config);
}
