/*
 * Declares the purchase operations that native calls reach: buying a product, passing back a check
 * code, retrying lost orders, user id, and lifecycle hooks.
 */
package com.landerex.es.ilogic;

import android.content.Intent;

public interface IBuyLogic {
    void buyPro(String proId);

    void backCheckData(int code);

    void checkVersion();

    void handleLostOrder();

    int getBuyCount();

    void login();

    void setUid(String uid);

    void destory();

    void init();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void buyError(int responseCode, String errorMsg);
}
