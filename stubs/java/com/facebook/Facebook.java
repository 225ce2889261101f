// Stand-in for Facebook's login SDK, which can't be reached here: every login is cancelled unless a test signed a user in.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Facebook {
    public static final int LOGIN_REQUEST = 64206;

    private static String userId;
    private static String token;
    private LoginCallback callback;

    public interface LoginCallback {
        void onSuccess(String userId, String token);

        void onCancel();

        void onError(String message);
    }

    public static void signIn(String userId, String token) {
        Facebook.userId = userId;
        Facebook.token = token;
    }

    // There is no login screen here, so its result comes back at once
    public void login(LoginCallback callback) {
        this.callback = callback;
        Intent data = new Intent().putExtra("userId", userId).putExtra("token", token);
        onActivityResult(LOGIN_REQUEST, token == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST || callback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra("token") == null) {
            callback.onError("no access token");
        } else {
            callback.onSuccess(data.getStringExtra("userId"), data.getStringExtra("token"));
        }
        return true;
    }
}
