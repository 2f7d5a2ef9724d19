/*
 * Pairs a RequestFactory entry and its parameters with the key under which executeCompositeReq
 * stores the decoded result. The params map is kept as given, not copied.
 */
package com.brareno.core.internal.request;

import java.util.Map;

/** One call of a composite request; its result comes back under key. */
public class CompositeReqItem {
    public final String key;
    public final RequestFactory api;
    public final Map<String, Object> params;

    public CompositeReqItem(String key, RequestFactory api, Map<String, Object> params) {
        this.key = key;
        this.api = api;
        this.params = params;
    }
}
