/*
 * Thrown by RequestProcessor.send for any non-zero result code other than 100, carrying the code
 * and the answer's error_params.
 */
package com.brareno.core.exception;

import java.util.Collections;
import java.util.Map;

/** The server answered with a non-zero result code. */
public class ApiFailException extends Exception {
    public final int resultCode;
    public final Map<String, String> errorParams;

    public ApiFailException(int resultCode, Map<String, String> errorParams) {
        super("result code " + resultCode);
        this.resultCode = resultCode;
        // A missing error_params gives an empty map, so callers can read errorParams without a
        // null check.
        this.errorParams = errorParams != null ? errorParams : Collections.<String, String>emptyMap();
    }
}
