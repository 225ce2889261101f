// Stand-in for the native game (C++, not in this project): a Robolectric shadow of JAVACom's natives that keeps each call.
package com.landerex.es.game;

import com.landerex.es.jni.JAVACom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(JAVACom.class)
public class NativeGame {
    public static final List<String> calls = new ArrayList<>();

    private static void call(Object... nameAndArgs) {
        calls.add(Arrays.toString(nameAndArgs));
    }

    @Implementation
    public static void checkOrderV2(String signData, String signature, String orderId, int price, int errorCode) {
        call("checkOrderV2", signData, signature, orderId, price, errorCode);
    }

    @Implementation
    public static void errorCallback(String memberAccount, String code, int type, String message) {
        call("errorCallback", memberAccount, code, type, message);
    }

    @Implementation
    public static void buyDone(int errorCode) {
        call("buyDone", errorCode);
    }

    @Implementation
    public static void videoFinish(int id) {
        call("videoFinish", id);
    }

    @Implementation
    public static void loginDone(String msg, String info) {
        call("loginDone", msg, info);
    }

    @Implementation
    public static void lotteryCardShareDone(int errorCode, int drawId, String msg) {
        call("lotteryCardShareDone", errorCode, drawId, msg);
    }

    @Implementation
    public static void shareDone(int type, int code) {
        call("shareDone", type, code);
    }
}
