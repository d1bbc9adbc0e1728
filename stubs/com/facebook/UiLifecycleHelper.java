// Stand-in for com.facebook.UiLifecycleHelper of the Facebook Android SDK 3 (not served as a jar).
// Keeps an active session for the activity and hands the activity's status callback to it while
// the activity is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Makes a new, unopened session the active one when there is none. */
    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.addCallback(callback);
        }
    }

    public void onPause() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.removeCallback(callback);
        }
    }

    /** Nothing to finish: this stand-in starts no Facebook screen whose result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing to keep: the session holds no token. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
