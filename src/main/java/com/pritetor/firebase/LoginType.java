/*
 * Login providers, each with a fixed numeric code from 1000 to 1004 that code() returns.
 */
package com.pritetor.firebase;

public enum LoginType {
    Other(1000),
    Google(1001),
    Facebook(1002),
    OneTap(1003),
    GooglePlay(1004);

    private final int code;

    LoginType(int code) {
        this.code = code;
    }

    public int code() {
        return this.code;
    }
}
