/*
 * One page of a PagingList answer. Gson fills start, size, total and list from keys of the same
 * names.
 */
package com.brareno.core.model;

import java.util.List;

/** One page of a list, with the list's total. */
public class PagingList<T> {
    long start, size, total;
    List<T> list;

    public long getTotal() {
        return total;
    }

    public List<T> getList() {
        return list;
    }

    /** The page after this one, or null on the last page. */
    public PagingParam nextPageParam() {
        // For example, with start 0, 20 items and total 45, next is 20 and the result is
        // PagingParam(20, 20). With start 40, 5 items and total 45, next is 45, which is not below
        // 45, so the result is null.
        long next = start + list.size();
        return size > 0 && !list.isEmpty() && next < total ? new PagingParam(next, size) : null;
    }
}
