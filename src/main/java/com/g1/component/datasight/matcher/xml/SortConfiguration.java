/*
 * Value object with two cache sizes and a compressed stream flag, zero or false by default. equals
 * and hashCode both use exactly these three fields, so instances with the same settings act as one
 * key in hash maps and sets.
 */
package com.g1.component.datasight.matcher.xml;

import java.util.Objects;

public class SortConfiguration {

    private int internalCacheSize = 0;
    private int externalCacheSize = 0;
    private boolean useCompressedStream = false;

    /**
     * Keeps the defaults of zero cache sizes and no compression until the setters change them.
     */
    public SortConfiguration(){

    }

    public SortConfiguration(int internalCacheSize, int externalCacheSize, boolean useCompressedStream) {
        this.internalCacheSize = internalCacheSize;
        this.externalCacheSize = externalCacheSize;
        this.useCompressedStream = useCompressedStream;
    }

    public int getInternalCacheSize() {
        return internalCacheSize;
    }

    public void setInternalCacheSize(int internalCacheSize) {
        this.internalCacheSize = internalCacheSize;
    }

    public int getExternalCacheSize() {
        return externalCacheSize;
    }

    public void setExternalCacheSize(int externalCacheSize) {
        this.externalCacheSize = externalCacheSize;
    }

    public boolean isUseCompressedStream() {
        return useCompressedStream;
    }

    public void setUseCompressedStream(boolean useCompressedStream) {
        this.useCompressedStream = useCompressedStream;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance with the same three values compares equal.
        if (!(o instanceof SortConfiguration)) return false;
        SortConfiguration that = (SortConfiguration) o;
        return internalCacheSize == that.internalCacheSize && externalCacheSize == that.externalCacheSize && useCompressedStream == that.useCompressedStream;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent.
        return Objects.hash(internalCacheSize, externalCacheSize, useCompressedStream);
    }
}
