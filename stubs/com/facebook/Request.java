// Stand-in for com.facebook.Request of the Facebook Android SDK 3 (not served as a jar).
// A Graph request that needs an open session; as no session of this stand-in is ever open, each
// request completes (on the main thread) without a result: no user, nothing uploaded.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Callback callback) {
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted(null, response);
            }
        });
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new Response());
            }
        });
    }
}
