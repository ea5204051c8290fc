/** Stand-in for the Hyphenate IM SDK's error codes: only the ones this app checks. */
package com.hyphenate;

public class EMError {
    public static final int NETWORK_ERROR = 2;
    public static final int EXCEED_SERVICE_LIMIT = 4;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_ALREADY_EXIST = 203;
    public static final int USER_ILLEGAL_ARGUMENT = 205;
}
