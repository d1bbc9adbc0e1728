// Stand-in for com.facebook.Session of the Facebook Android SDK 3 (not served as a jar).
// A plain session with no sign-in service behind it: an open request goes OPENING and then ends
// CLOSED_LOGIN_FAILED, so no user is ever signed in, and no permission is ever granted.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    private static Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    /** Always empty: no permission is granted without a signed-in user. */
    public List<String> getPermissions() {
        return Collections.emptyList();
    }

    void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Starts sign-in: the session reports OPENING, then, as there is no service to sign in to,
     * CLOSED_LOGIN_FAILED. Callbacks run on the main thread, as the SDK's do.
     */
    public void openForPublish(OpenRequest request) {
        addCallback(request.callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(SessionState.OPENING, null);
                setState(SessionState.CLOSED_LOGIN_FAILED,
                        new Exception("Facebook sign-in is not available"));
            }
        });
    }

    /** Refused: the session is not open, so no permission is added. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
    }

    /** No sign-in screen is ever started by this session, so no result is its own. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        setState(SessionState.CLOSED, null);
    }

    private void setState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }

    public static final class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            callback = statusCallback;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }
    }
}
