/*
 * Feeds paid store purchases to the game server's order check one at a time, and consumes only the
 * purchases the server accepts. A paid purchase joins waiting, and a check is sent only when
 * nothing else is queued. backCheckData settles the head of the queue, reports buyDone and sends
 * the next. handleLostOrder rebuilds the queue from the purchases billing still owns. init must
 * run first, since it creates billing.
 */
package com.landerex.es.logic;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayBilling;
import com.landerex.es.ilogic.IBuyLogic;
import com.landerex.es.jni.JAVACom;

import java.util.ArrayList;
import java.util.List;

public class GoogleBuyLogic implements IBuyLogic {
    private final Activity activity;
    // Paid orders waiting for the game server's check, the first one sent
    private final List<PlayBilling.Purchase> waiting = new ArrayList<>();
    private PlayBilling billing;
    /**
     * Sent to the store as the purchase payload and used in error reports; null until setUid runs.
     */
    private String uid;
    private String proId;

    public GoogleBuyLogic(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void buyPro(String proId) {
        this.proId = proId;
        billing.buy(proId, uid, (code, purchase) -> {
            if (purchase == null) {
                buyError(code, "can't buy " + proId);
            } else {
                waiting.add(purchase);
                // A size of one means no check is awaiting an answer; otherwise this purchase
                // waits behind the others. For example, two quick buys send one check, and the
                // second check goes out after the first answer.
                if (waiting.size() == 1) {
                    check();
                }
            }
        });
    }

    private void check() {
        if (!waiting.isEmpty()) {
            PlayBilling.Purchase first = waiting.get(0);
            JAVACom.notifiyCheckOrderV2(first.data, first.signature, first.orderId, first.price);
        }
    }

    @Override
    public void backCheckData(int code) {
        // An answer with nothing queued is dropped without a buyDone.
        if (waiting.isEmpty()) {
            return;
        }
        PlayBilling.Purchase purchase = waiting.remove(0);
        // Any code but 0 leaves the purchase owned by billing, so handleLostOrder can queue it
        // again later.
        if (code == 0) {
            billing.consume(purchase);
        }
        JAVACom.buyDone(code);
        check();
    }

    @Override
    public void checkVersion() {
        // Google Play needs no version check
    }

    @Override
    public void handleLostOrder() {
        waiting.clear();
        waiting.addAll(billing.getPurchases());
        check();
    }

    @Override
    public int getBuyCount() {
        return waiting.size();
    }

    @Override
    public void login() {
        // Google Play needs no login of its own
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void destory() {
        billing = null;
    }

    @Override
    public void init() {
        billing = new PlayBilling(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        billing.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void buyError(int responseCode, String errorMsg) {
        JAVACom.errorCallback(uid, proId, responseCode, errorMsg);
    }
}
