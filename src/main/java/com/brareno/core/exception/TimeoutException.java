package com.brareno.core.exception;

/** The server did not answer in time. */
public class TimeoutException extends Exception {
}
