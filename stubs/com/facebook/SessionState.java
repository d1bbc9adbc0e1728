// Stand-in for com.facebook.SessionState of the Facebook Android SDK 3 (not served as a jar).
// The states a session of this stand-in goes through; none of them is open, as sign-in never
// completes here.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENING,
    CLOSED_LOGIN_FAILED,
    CLOSED;

    /** Under this stand-in no session ever reaches an open state. */
    public boolean isOpened() {
        return false;
    }

    public boolean isClosed() {
        return this == CLOSED_LOGIN_FAILED || this == CLOSED;
    }
}
