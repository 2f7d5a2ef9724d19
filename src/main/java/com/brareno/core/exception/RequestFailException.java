/*
 * Wraps a transport or parsing failure from RequestProcessor, or stands alone when ImageGetter
 * cannot decode the bytes.
 */
package com.brareno.core.exception;

/** A call failed for any reason other than a result code, a timeout or a refused connection. */
public class RequestFailException extends Exception {
    public RequestFailException() {
    }

    public RequestFailException(Throwable cause) {
        super(cause);
    }
}
