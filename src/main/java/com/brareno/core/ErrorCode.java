package com.brareno.core;

/** Result codes of the API server (0 is success). */
public final class ErrorCode {
    public static final int API_ERR_TOKEN_EXPIRED = 100;
    public static final int API_ERR_AUTH_MEMBER = 201;
    public static final int API_ERR_AUTH_ACCOUNT_MERGE_REQUIRE = 202;
    public static final int API_ERR_AUTH_SSN_MISMATCH = 203;
    public static final int API_ERR_AUTH_EXCEED_SSN_LIMIT = 204;
    public static final int API_ERR_NO_MEMBER = 301;
    public static final int API_ERR_NO_APP = 302;
    public static final int API_ERR_FRIEND_REQUEST_EXISTS = 303;
    public static final int API_ERR_NOT_FRIEND = 304;
    public static final int API_ERR_BAD_REQUEST = 400;
}
