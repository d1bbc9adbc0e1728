// Stand-in for com.facebook.Response of the Facebook Android SDK 3 (not served as a jar).
// The answer to a Graph request; with no signed-in session every request fails, and the callers
// read nothing from it but its error.
package com.facebook;

public class Response {

    Response() {
    }

    public FacebookRequestError getError() {
        return new FacebookRequestError();
    }
}
