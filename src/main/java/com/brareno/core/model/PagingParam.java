/*
 * Offset and count for a paged request; toMap gives the start and size parameters that send puts
 * in the query.
 */
package com.brareno.core.model;

import com.brareno.core.internal.util.Util;

import java.util.Map;

/** A page request: start is the 0-based offset, size the number of items (0: the total only). */
public class PagingParam {
    public final long start, size;

    public PagingParam(long start, long size) {
        this.start = start;
        this.size = size;
    }

    public PagingParam(long start) {
        // A page of 20 items.
        this(start, 20);
    }

    public Map<String, Object> toMap() {
        return Util.newMap("start", start, "size", size);
    }
}
