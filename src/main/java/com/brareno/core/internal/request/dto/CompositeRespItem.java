/*
 * Holds the value send returned for one item; the caller casts getResultObject to the Type of that
 * item's RequestFactory entry.
 */
package com.brareno.core.internal.request.dto;

/** One result of a composite request: the model its RequestFactory entry names. */
public class CompositeRespItem {
    private final Object resultObject;

    public CompositeRespItem(Object resultObject) {
        this.resultObject = resultObject;
    }

    public Object getResultObject() {
        return resultObject;
    }
}
