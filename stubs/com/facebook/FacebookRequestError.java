// Stand-in for com.facebook.FacebookRequestError of the Facebook Android SDK 3 (not served as a jar).
// The error of a failed Graph request; the callers only test whether a Response has one.
package com.facebook;

public class FacebookRequestError {

    FacebookRequestError() {
    }
}
