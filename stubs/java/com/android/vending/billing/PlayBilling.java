// Stand-in for Google Play's in-app billing, which can't be reached here: it sells nothing unless a test has called sell().
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayBilling {
    private static final int OK = 0;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int BUY_REQUEST = 10001;

    private static final Map<String, Integer> prices = new HashMap<>();
    private static int orders;
    // Owned purchases by order id, as "price data", kept until consumed
    private final SharedPreferences owned;
    private PurchaseListener listener;

    public interface PurchaseListener {
        void onPurchaseFinished(int responseCode, Purchase purchase);
    }

    public static class Purchase {
        public final String orderId;
        public final String data;
        public final String signature;
        public final int price;

        Purchase(String orderId, String entry) {
            int space = entry.indexOf(' ');
            this.orderId = orderId;
            this.data = entry.substring(space + 1);
            this.signature = UUID.nameUUIDFromBytes(data.getBytes()).toString();
            this.price = Integer.parseInt(entry.substring(0, space));
        }
    }

    public static void sell(String sku, int price) {
        prices.put(sku, price);
    }

    public PlayBilling(Context context) {
        owned = context.getSharedPreferences("play_billing", Context.MODE_PRIVATE);
    }

    // There is no store screen here, so the purchase is answered at once through the result handler
    public void buy(String sku, String payload, PurchaseListener listener) {
        this.listener = listener;
        Intent result = new Intent().putExtra("RESPONSE_CODE", ITEM_UNAVAILABLE);
        if (prices.containsKey(sku)) {
            Map<String, String> data = new HashMap<>();
            data.put("orderId", "GPA." + ++orders);
            data.put("productId", sku);
            data.put("developerPayload", payload);
            owned.edit().putString(data.get("orderId"), prices.get(sku) + " " + new JSONObject(data)).commit();
            result.putExtra("RESPONSE_CODE", OK).putExtra("orderId", data.get("orderId"));
        }
        handleActivityResult(BUY_REQUEST, Activity.RESULT_OK, result);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BUY_REQUEST && listener != null) {
            int code = data.getIntExtra("RESPONSE_CODE", ITEM_UNAVAILABLE);
            String orderId = data.getStringExtra("orderId");
            listener.onPurchaseFinished(code, code == OK ? new Purchase(orderId, owned.getString(orderId, "")) : null);
        }
    }

    public List<Purchase> getPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, ?> entry : owned.getAll().entrySet()) {
            purchases.add(new Purchase(entry.getKey(), (String) entry.getValue()));
        }
        return purchases;
    }

    public void consume(Purchase purchase) {
        owned.edit().remove(purchase.orderId).commit();
    }
}
