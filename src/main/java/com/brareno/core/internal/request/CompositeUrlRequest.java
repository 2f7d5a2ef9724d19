/*
 * Collects items in the order they are added, which is the order executeCompositeReq sends them
 * one by one; a repeated key keeps the last result.
 */
package com.brareno.core.internal.request;

import java.util.ArrayList;
import java.util.List;

/** Several calls made as one; see PPCore.executeCompositeReq. */
public class CompositeUrlRequest {
    public final HttpMethod method;
    public final List<CompositeReqItem> items = new ArrayList<CompositeReqItem>();

    public CompositeUrlRequest(HttpMethod method) {
        this.method = method;
    }

    public void addReqItem(CompositeReqItem item) {
        items.add(item);
    }
}
