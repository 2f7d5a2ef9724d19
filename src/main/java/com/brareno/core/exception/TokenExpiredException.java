package com.brareno.core.exception;

/** The server no longer knows the session. */
public class TokenExpiredException extends Exception {
}
