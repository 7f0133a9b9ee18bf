package com.pb.spectrum.matching;

/**
 * Marks the matching managers that guard their entities with the product's security; each names
 * its own security types ("Matching." + what it guards).
 */
public interface SecurityConstants {
}
