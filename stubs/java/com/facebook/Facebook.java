// Stand-in for Facebook's login SDK, which can't be reached here: every login is cancelled unless a test signed a user in.
package com.facebook;

import android.content.Intent;

public class Facebook {
    private static String userId;
    private static String token;

    public interface LoginCallback {
        void onSuccess(String userId, String token);

        void onCancel();

        void onError(String message);
    }

    public static void signIn(String userId, String token) {
        Facebook.userId = userId;
        Facebook.token = token;
    }

    // There is no login screen here, so the login is answered at once
    public void login(LoginCallback callback) {
        if (token == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(userId, token);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No login screen was started, so no result is awaited
    }
}
