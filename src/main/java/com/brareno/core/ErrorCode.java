/*
 * Result codes RequestProcessor tells apart: code 100 becomes TokenExpiredException, and every
 * other non-zero code, these included, becomes ApiFailException.
 */
package com.brareno.core;

/** Result codes of the API server that the SDK tells apart (0 is success; any other is a failure). */
public final class ErrorCode {
    public static final int API_ERR_TOKEN_EXPIRED = 100;
    public static final int API_ERR_AUTH_MEMBER = 201;
    public static final int API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE = 202;
    public static final int API_ERR_AUTH_EXCEED_SSN_LIMIT = 204;
}
