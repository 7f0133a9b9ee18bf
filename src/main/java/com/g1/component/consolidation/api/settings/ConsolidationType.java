package com.g1.component.consolidation.api.settings;

/**
 * What a consolidation engine makes of a group: Primary and Survivor select rows (the eligible
 * indexes), Composite builds only the fields that the actions set, and BestComposite builds a whole
 * best of breed record from the primary row and the actions.
 */
public enum ConsolidationType {
    /**
     * The engine builds a record for Composite and BestComposite and selects rows for Primary and
     * Survivor.
     */
    Primary,
    Composite,
    BestComposite,
    Survivor
}
