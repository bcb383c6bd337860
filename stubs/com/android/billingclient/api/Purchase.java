// Stand-in for the Play Billing client's Purchase, with the obfuscated members BillingManager calls:
// the purchase JSON as the store signs it, its signature, and the fields read from that JSON.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;
    private final List<String> productIds = new ArrayList<>();
    private final int purchaseState;
    private final long purchaseTime;
    /** Set by the client when it acknowledges this purchase. */
    boolean acknowledged;

    /**
     * Reads purchaseToken, productIds (array), purchaseState (1 purchased, 2 pending), purchaseTime
     * and acknowledged from the JSON.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject json = new JSONObject(originalJson);
        purchaseToken = json.getString("purchaseToken");
        JSONArray ids = json.getJSONArray("productIds");
        for (int i = 0; i < ids.length(); i++) {
            productIds.add(ids.getString(i));
        }
        purchaseState = json.getInt("purchaseState");
        purchaseTime = json.getLong("purchaseTime");
        // This stub's client also writes this flag when it acknowledges, so a later query shows
        // the change; a library Purchase never changes once it is read from its JSON.
        acknowledged = json.optBoolean("acknowledged");
    }

    /** The purchase JSON. */
    public String a() {
        return originalJson;
    }

    /** The signed data: the purchase JSON. */
    public String b() {
        return originalJson;
    }

    /** The purchase state: 1 purchased, 2 pending. */
    public int c() {
        return purchaseState;
    }

    /** The purchase time in ms. */
    public long d() {
        return purchaseTime;
    }

    /** The purchase token. */
    public String e() {
        return purchaseToken;
    }

    /** The store's base64 signature of the purchase JSON. */
    public String f() {
        return signature;
    }

    /** The product ids. */
    public List<String> g() {
        return productIds;
    }

    /** Whether the purchase is acknowledged. */
    public boolean h() {
        return acknowledged;
    }
}
