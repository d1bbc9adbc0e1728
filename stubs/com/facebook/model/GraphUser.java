// Stand-in for com.facebook.model.GraphUser of the Facebook Android SDK 3 (not served as a jar).
// The signed-in user's profile; under this stand-in no user is ever signed in.
package com.facebook.model;

public interface GraphUser {

    String getId();

    String getName();

    String getFirstName();

    String getLastName();
}
