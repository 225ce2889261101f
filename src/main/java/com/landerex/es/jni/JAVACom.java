/*
 * Bridges native game code and the Android side in both directions. Most static methods pack their
 * arguments into a Bundle and post a Message to one shared Handler, whose handleMessage unpacks it
 * by what-code and calls the installed IGameLogic or IBuyLogic. A few skip the Handler: setUid and
 * getBuyCount call IBuyLogic directly, and shareBySms and openWebView start an activity from the
 * static context. The native methods carry results back the other way. getInstance must run, and
 * both logic objects must be set, before native code posts anything.
 */
package com.landerex.es.jni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.landerex.es.ilogic.IBuyLogic;
import com.landerex.es.ilogic.IGameLogic;
import com.landerex.es.tools.StringUtils;

@SuppressLint("HandlerLeak")
public class JAVACom {
    private static final String TAG = "JAVACom";
    /**
     * Message what-codes: each sender posts one and handleMessage switches on it. Codes 5 through
     * 8 are not used, and a code with no case is dropped silently.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_UPDATE = 2;
    private static final int TYPE_DELETE = 3;
    private static final int PLAY_VIDEO = 4;
    private static final int HANDLE_BUY_BYWEB = 9;
    private static final int HANDLE_BUY = 10;
    private static final int BACK_CHECK_BUY = 11;
    private static final int SET_TO_CLIPBOARD = 12;
    private static final int GOTO = 13;
    private static final int RETRYBUY = 14;
    private static final int SHARE = 15;
    private static final int LOGIN = 16;
    private static final int GOTO_COMMENT = 17;
    private static final int LOTTERY_CARD_SHARE = 18;

    private static String[] feedBackEmail = {"feedback@studio.example"};

    /**
     * Set through setContext; shareBySms and openWebView start activities from it directly, so it
     * must be set before either is called.
     */
    private static Context context;
    /**
     * Created only by the constructor, so every static sender needs getInstance to have run first.
     * The no-argument Handler binds to the Looper of the thread running the constructor, and that
     * thread handles every message.
     */
    private static Handler myHandler;
    private static JAVACom javaCom;

    /**
     * Installed through the setters; handleMessage dereferences these without a check, so both
     * must be set before the first message is handled.
     */
    private IGameLogic iGameLogic;
    private IBuyLogic iBuyLogic;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Creates the instance on first use and returns the same one afterwards; since the constructor
     * builds the Handler, the first call decides which thread handles all messages.
     */
    public static JAVACom getInstance() {
        if (javaCom == null) {
            javaCom = new JAVACom();
        }
        return javaCom;
    }

    public void setiGameLogic(IGameLogic iGameLogic) {
        this.iGameLogic = iGameLogic;
    }

    public void setiBuyLogic(IBuyLogic iBuyLogic) {
        this.iBuyLogic = iBuyLogic;
    }

    private JAVACom() {
        // Calls from native code are posted here so the logic runs on the handler's thread
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each case casts msg.obj back to the Bundle its sender built and reads the same
                // keys; cases posted with sendEmptyMessage read no Bundle.
                switch (msg.what) {
                    case TYPE_ADD: {
                        Bundle extra = (Bundle) msg.obj;
                        iGameLogic.addSysNotify(extra.getInt("fontSize"), extra.getInt("red"), extra.getInt("green"),
                                extra.getInt("blue"));
                        break;
                    }
                    case TYPE_UPDATE: {
                        Bundle extra = (Bundle) msg.obj;
                        iGameLogic.updateSysNotify(extra.getString("data"));
                        break;
                    }
                    case TYPE_DELETE: {
                        iGameLogic.removeSysNotify();
                        break;
                    }
                    case PLAY_VIDEO: {
                        Bundle extra = (Bundle) msg.obj;
                        iGameLogic.playVideo(extra.getString("path"));
                        break;
                    }
                    case HANDLE_BUY: {
                        Bundle bundle = (Bundle) msg.obj;
                        iBuyLogic.buyPro(bundle.getString("proId"));
                        break;
                    }
                    case BACK_CHECK_BUY: {
                        Bundle bundle = (Bundle) msg.obj;
                        iBuyLogic.backCheckData(bundle.getInt("code"));
                        break;
                    }
                    case SET_TO_CLIPBOARD: {
                        Bundle bundle = (Bundle) msg.obj;
                        iGameLogic.setTextToClipboard(bundle.getString("message"));
                        break;
                    }
                    case RETRYBUY: {
                        iBuyLogic.handleLostOrder();
                        break;
                    }
                    case GOTO: {
                        Bundle bundle = (Bundle) msg.obj;
                        iGameLogic.gotoPlatform(bundle.getInt("type"), bundle.getString("uid"));
                        break;
                    }
                    case LOGIN: {
                        // Only Facebook login is supported, whatever type was requested
                        iGameLogic.loginByFacebook();
                        break;
                    }
                    case HANDLE_BUY_BYWEB: {
                        Bundle bundle = (Bundle) msg.obj;
                        // The Bundle's memberAccount becomes the uid argument and timeStamp the ts
                        // argument.
                        iGameLogic.buyProByWeb(bundle.getInt("gid"), bundle.getString("memberAccount"),
                                bundle.getInt("sid"), bundle.getLong("timeStamp"), bundle.getString("code"));
                        break;
                    }
                    case LOTTERY_CARD_SHARE: {
                        Bundle bundle = (Bundle) msg.obj;
                        StringUtils.ShareType type = StringUtils.ShareType.SHARE_FACEBOOK;
                        // Maps the native type code: 0 to SHARE_SINA, 1 to SHARE_WEIXIN, 2 to
                        // SHARE_FACEBOOK, 3 to SHARE_LINE. Any other value, such as 7, keeps the
                        // SHARE_FACEBOOK default.
                        switch (bundle.getInt("type")) {
                            case 0:
                                type = StringUtils.ShareType.SHARE_SINA;
                                break;
                            case 1:
                                type = StringUtils.ShareType.SHARE_WEIXIN;
                                break;
                            case 2:
                                type = StringUtils.ShareType.SHARE_FACEBOOK;
                                break;
                            case 3:
                                type = StringUtils.ShareType.SHARE_LINE;
                                break;
                        }
                        // The image path arrives under the imageName key, as lotteryCardShare
                        // stores it.
                        iGameLogic.lotteryCardShare(type, bundle.getString("message"), bundle.getString("imageName"));
                        break;
                    }
                    case SHARE: {
                        Bundle bundle = (Bundle) msg.obj;
                        StringUtils.ShareType type = StringUtils.ShareType.SHARE_FACEBOOK;
                        // Same type mapping as the lottery share; unlisted codes fall back to
                        // SHARE_FACEBOOK.
                        switch (bundle.getInt("type")) {
                            case 0:
                                type = StringUtils.ShareType.SHARE_SINA;
                                break;
                            case 1:
                                type = StringUtils.ShareType.SHARE_WEIXIN;
                                break;
                            case 2:
                                type = StringUtils.ShareType.SHARE_FACEBOOK;
                                break;
                            case 3:
                                type = StringUtils.ShareType.SHARE_LINE;
                                break;
                        }
                        iGameLogic.share(type, bundle.getString("path"));
                        break;
                    }
                    case GOTO_COMMENT: {
                        iGameLogic.gotoGoogleComment();
                        break;
                    }
                }
            }
        };
        // Also publishes this object as the singleton, so javaCom is set as soon as the
        // constructor returns.
        javaCom = this;
    }

    // Missing signed data is reported to native code with error code -1
    public static void notifiyCheckOrderV2(String signData, String signature, String orderId, int price) {
        // For example, a null signData becomes checkOrderV2(null, "", orderId, price, -1); any
        // non-null signData passes signature through unchanged with code 0.
        if (signData != null) {
            checkOrderV2(signData, signature, orderId, price, 0);
        } else {
            checkOrderV2(signData, "", orderId, price, -1);
        }
    }

    /**
     * Declared native: these calls go from Java into the native library, carrying results such as
     * order checks, login, video end, share and buy outcomes.
     */
    public static native void checkOrderV2(String signData, String signature, String orderId, int price, int errorCode);

    public static native void checkOrderV3(String memberAccount, String orderId, String type, String code, String sign, int price);

    public static native void errorCallback(String memberAccount, String code, int type, String message);

    public static native void videoFinish(int id);

    public static native void sendPushMessage(int type, String url);

    public static native void sendRegIdToServer(String regId);

    public static native void loginDone(String msg, String info);

    public static native void lotteryCardShareDone(int errorCode, int drawId, String msg);

    public static native void shareDone(int type, int code);

    public static native void buyDone(int errorCode);

    /**
     * Packs the font size and colour under the keys the TYPE_ADD case reads, then posts; the call
     * returns before addSysNotify runs on the handler thread.
     */
    public static void addSysNotify(int fontSize, int red, int green, int blue) {
        Bundle extra = new Bundle();
        extra.putInt("fontSize", fontSize);
        extra.putInt("red", red);
        extra.putInt("green", green);
        extra.putInt("blue", blue);

        // obtainMessage takes a pooled Message whose target is already myHandler.
        Message msg = myHandler.obtainMessage();
        msg.what = TYPE_ADD;
        msg.obj = extra;
        myHandler.sendMessage(msg);
    }

    public static void updateSysNotify(String data) {
        Bundle extra = new Bundle();
        extra.putString("data", data);

        Message msg = myHandler.obtainMessage();
        msg.what = TYPE_UPDATE;
        msg.obj = extra;
        myHandler.sendMessage(msg);
    }

    /**
     * Nothing to carry, so an empty message with only the what-code is posted.
     */
    public static void removeSysNotify() {
        myHandler.sendEmptyMessage(TYPE_DELETE);
    }

    /**
     * The type is stored in the Bundle, but the LOGIN case never reads it.
     */
    public static void login(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Message message = myHandler.obtainMessage();
        message.obj = bundle;
        message.what = LOGIN;
        myHandler.sendMessage(message);
    }

    /**
     * All five values are posted; the HANDLE_BUY_BYWEB case passes them to buyProByWeb in the same
     * order.
     */
    public static void buyProByWeb(int gid, String memberAccount, int sid, long timeStamp, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt("gid", gid);
        bundle.putString("memberAccount", memberAccount);
        bundle.putInt("sid", sid);
        bundle.putLong("timeStamp", timeStamp);
        bundle.putString("code", code);
        Message message = myHandler.obtainMessage();
        message.what = HANDLE_BUY_BYWEB;
        message.obj = bundle;
        myHandler.sendMessage(message);
    }

    public static void buyPro(String proId) {
        Bundle bundle = new Bundle();
        bundle.putString("proId", proId);
        Message message = myHandler.obtainMessage();
        message.what = HANDLE_BUY;
        message.obj = bundle;
        myHandler.sendMessage(message);
    }

    /**
     * Runs on the caller's thread rather than through the Handler, so iBuyLogic must already be
     * set when native code calls it.
     */
    public static void setUid(String uid) {
        javaCom.iBuyLogic.setUid(uid);
    }

    /**
     * Also synchronous, since the count has to be returned to the caller.
     */
    public static int getBuyCount() {
        return javaCom.iBuyLogic.getBuyCount();
    }

    /**
     * The orderId is not forwarded; the RETRYBUY case calls handleLostOrder with no arguments.
     */
    public static void retry(String orderId) {
        myHandler.sendEmptyMessage(RETRYBUY);
    }

    /**
     * Posts the check code, which the BACK_CHECK_BUY case hands to backCheckData.
     */
    public static void backCheckData(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        Message message = myHandler.obtainMessage();
        message.what = BACK_CHECK_BUY;
        message.obj = bundle;
        myHandler.sendMessage(message);
    }

    /**
     * Posts type and uid; the GOTO case passes both to gotoPlatform unchanged.
     */
    public static void gotoPlatform(int type, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putInt("type", type);
        Message msg = myHandler.obtainMessage();
        msg.what = GOTO;
        msg.obj = bundle;
        myHandler.sendMessage(msg);
    }

    /**
     * The path is read back under the same key by the PLAY_VIDEO case.
     */
    public static void playVideo(String path) {
        Bundle extra = new Bundle();
        extra.putString("path", path);

        Message msg = myHandler.obtainMessage();
        msg.what = PLAY_VIDEO;
        msg.obj = extra;
        myHandler.sendMessage(msg);
    }

    public static void setTextToClipboard(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("message", data);
        Message message = myHandler.obtainMessage();
        message.what = SET_TO_CLIPBOARD;
        message.obj = bundle;
        myHandler.sendMessage(message);
    }

    /**
     * Stores path under imageName; the handler maps type to a ShareType before calling
     * lotteryCardShare.
     */
    public static void lotteryCardShare(int type, String message, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("imageName", path);
        bundle.putInt("type", type);
        Message msg = myHandler.obtainMessage();
        msg.what = LOTTERY_CARD_SHARE;
        msg.obj = bundle;
        myHandler.sendMessage(msg);
    }

    /**
     * The type is an int code here; the SHARE case converts it, with 2 or any unlisted code
     * meaning SHARE_FACEBOOK.
     */
    public static void shareGameWithSDK(int type, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("type", type);
        Message message = myHandler.obtainMessage();
        message.what = SHARE;
        message.obj = bundle;
        myHandler.sendMessage(message);
    }

    /**
     * Runs directly on the caller's thread. The smsto: URI names no recipient, so the messaging
     * activity opens with only the sms_body text filled in.
     */
    public static void shareBySms(String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", message);
        context.startActivity(intent);
    }

    /**
     * Opens the URL in whatever activity handles ACTION_VIEW for it; there is no Handler hop, so
     * context must be set first.
     */
    public static void openWebView(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Posts with no payload; the GOTO_COMMENT case calls gotoGoogleComment on the handler thread.
     */
    public static void gotoGoogleComment() {
        myHandler.sendEmptyMessage(GOTO_COMMENT);
    }
}
