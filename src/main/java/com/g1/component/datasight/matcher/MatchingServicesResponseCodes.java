package com.g1.component.datasight.matcher;

/**
 * Response codes of the matching configuration services; each value is the HTTP status it answers with.
 */
public enum MatchingServicesResponseCodes {

    ERROR_CODE_BAD_REQUEST(400),
    ERROR_CODE_DPLICATE_ENTITY(409),
    ERROR_CODE_ENTITY_NOT_FOUND(404),
    /**
     * Persistence and query errors both answer 500, so getValue alone cannot tell them apart;
     * compare constants instead.
     */
    ERROR_CODE_ENTITY_PERSISTENCE_ERROR(500),
    ERROR_CODE_ENTITY_QUERY_ERROR(500);

    private final int value;

    MatchingServicesResponseCodes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
