/*
 * Carries out the game's requests on the Android side. It lays a text notice and a full-screen
 * video over the content frame, copies text to the clipboard, runs a Facebook login, opens the
 * studio's pay and platform pages and the store listing, and sends images to share apps. Outcomes
 * go back to the native game through JAVACom's static callbacks, such as videoFinish, loginDone
 * and shareDone. The notice and video fields hold the views now on screen, or null, and the
 * activity's stop and resume calls pause and restart the video.
 */
package com.landerex.es.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.Facebook;
import com.landerex.es.ilogic.IGameLogic;
import com.landerex.es.jni.JAVACom;
import com.landerex.es.tools.StringUtils;

import java.io.File;

public class GameLogic implements IGameLogic {
    // The studio's web pages: payment and its platform
    private static final String STUDIO_URL = "https://www.studio.example/";
    // The app of each share type, by the type's number
    private static final String[] SHARE_APPS = {"com.sina.weibo", "com.tencent.mm", "com.facebook.katana", "jp.naver.line.android"};

    private final Activity activity;
    private final Facebook facebook = new Facebook();
    /**
     * The notice now on screen, or null; removeSysNotify and updateSysNotify do nothing while it
     * is null.
     */
    private TextView notice;
    /**
     * Non-null only while a video is on screen; endVideo clears it, and onResume and onStop skip
     * it when null.
     */
    private VideoView video;

    public GameLogic(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init() {
        // Nothing to set up: each job makes its own views or intents
    }

    @Override
    public void removeSysNotify() {
        if (notice != null) {
            ((ViewGroup) notice.getParent()).removeView(notice);
            notice = null;
        }
    }

    @Override
    public void addSysNotify(int fontSize, int red, int green, int blue) {
        // Removing first keeps at most one notice on screen, so a second add replaces the old
        // notice with the new size and color.
        removeSysNotify();
        notice = new TextView(activity);
        notice.setTextSize(fontSize);
        notice.setTextColor(Color.rgb(red, green, blue));
        activity.addContentView(notice, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void updateSysNotify(String message) {
        if (notice != null) {
            notice.setText(message);
        }
    }

    @Override
    public void playVideo(String path) {
        video = new VideoView(activity);
        video.setOnCompletionListener(mp -> endVideo(0));
        // Reports the framework's what code and returns true, which marks the error as handled so
        // VideoView shows no error dialog of its own.
        video.setOnErrorListener((mp, what, extra) -> {
            endVideo(what);
            return true;
        });
        activity.addContentView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        video.setVideoPath(path);
        video.start();
    }

    /**
     * Removes the view, then clears the field so later lifecycle calls no longer touch it, then
     * tells the native game; completion passes 0.
     */
    private void endVideo(int code) {
        ((ViewGroup) video.getParent()).removeView(video);
        video = null;
        JAVACom.videoFinish(code);
    }

    @Override
    public void setTextToClipboard(String data) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", data));
    }

    @Override
    public void loginByFacebook() {
        facebook.login(new Facebook.LoginCallback() {
            @Override
            public void onSuccess(String userId, String token) {
                // Uri.Builder encodes both values, so user "u 1" with token "t&1" is sent as
                // id=u%201&token=t%261.
                JAVACom.loginDone("success", new Uri.Builder().appendQueryParameter("id", userId)
                        .appendQueryParameter("token", token).build().getEncodedQuery());
            }

            @Override
            public void onCancel() {
                JAVACom.loginDone("cancel", "");
            }

            @Override
            public void onError(String message) {
                JAVACom.loginDone("error", message);
            }
        });
    }

    @Override
    public void buyProByWeb(int gid, String uid, int sid, long ts, String checkCode) {
        // Each value is encoded: gid 7, uid "a&b", sid 2, ts 1700000000000 and code "c d" give
        // pay?gid=7&uid=a%26b&sid=2&ts=1700000000000&code=c%20d.
        JAVACom.openWebView(Uri.parse(STUDIO_URL + "pay").buildUpon()
                .appendQueryParameter("gid", String.valueOf(gid))
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("sid", String.valueOf(sid))
                .appendQueryParameter("ts", String.valueOf(ts))
                .appendQueryParameter("code", checkCode).build().toString());
    }

    @Override
    public void lotteryCardShare(StringUtils.ShareType type, String message, String imagePath) {
        // send's result is the error code, and the draw id is always 0 here.
        JAVACom.lotteryCardShareDone(send(type, message, imagePath), 0, message);
    }

    @Override
    public void share(StringUtils.ShareType type, String imagePath) {
        JAVACom.shareDone(type.ordinal(), send(type, null, imagePath));
    }

    // Hands the image, and the message if any, to the type's app: 0 when sent, -1 when it isn't installed
    private int send(StringUtils.ShareType type, String message, String imagePath) {
        // SHARE_APPS is indexed by the type's ordinal, so the enum and the array must keep the
        // same order and length; a type with no entry throws ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").setPackage(SHARE_APPS[type.ordinal()]);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        if (message != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        try {
            activity.startActivity(intent);
            return 0;
        } catch (ActivityNotFoundException e) {
            return -1;
        }
    }

    @Override
    public void gotoPlatform(int type, String uid) {
        JAVACom.openWebView(Uri.parse(STUDIO_URL + "platform").buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("uid", uid).build().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebook.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void gotoGoogleComment() {
        // The market scheme opens this app's own store listing, named by its package.
        JAVACom.openWebView("market://details?id=" + activity.getPackageName());
    }

    @Override
    public void onResume() {
        if (video != null) {
            video.start();
        }
    }

    @Override
    public void onStart() {
        // A paused video plays on in onResume
    }

    @Override
    public void onStop() {
        if (video != null) {
            video.pause();
        }
    }
}
