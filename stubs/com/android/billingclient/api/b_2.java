// Stand-in for the Google Play Billing client (BillingClient, obfuscated name b_2, with the members
// BillingManager calls). There is no Play Store here, so it answers unpaid: the account owns no
// purchase and a launched purchase flow ends cancelled. What the store answers is shared by every
// client, as one device account would be, and only a test's own call (the set* methods) changes it.
// Answers are given at once, on the calling thread; each call is logged under the tag "BillingClient".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import e0.AcknowledgeListener;
import e0.PurchasesListener;
import e0.d_2;
import e0.g_2;
import e0.h_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class b_2 {
    private static final String TAG = "BillingClient";
    private static int setupResponse = 0;
    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final d_2 purchasesUpdatedListener;
    private boolean ready;

    private b_2(d_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test call: the response code that connections get from now on (0 connects). */
    public static synchronized void setSetupResponse(int responseCode) {
        setupResponse = responseCode;
    }

    /** Test call: the products the store lists. */
    public static synchronized void setProducts(SkuDetails... list) {
        products.clear();
        products.addAll(Arrays.asList(list));
    }

    /** Test call: the purchases the account owns. */
    public static synchronized void setOwnedPurchases(Purchase... list) {
        ownedPurchases.clear();
        ownedPurchases.addAll(Arrays.asList(list));
    }

    public static Builder e(Context context) {
        return new Builder();
    }

    public static class Builder {
        private d_2 listener;

        /** Allows pending purchases. */
        public Builder b() {
            // Ignored here. The library's builder throws on build unless pending purchases were
            // enabled; this one builds either way.
            return this;
        }

        /** The listener told how purchase flows end. */
        public Builder c(d_2 listener) {
            this.listener = listener;
            return this;
        }

        public b_2 a() {
            return new b_2(listener);
        }
    }

    /** Acknowledges an owned purchase by its token; 8 (item not owned) for any other token. */
    public void a(e0.a_2 params, AcknowledgeListener listener) {
        int responseCode = 8;
        synchronized (b_2.class) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.e().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    responseCode = 0;
                }
            }
        }
        Log.i(TAG, "acknowledgePurchase " + params.purchaseToken + ": " + responseCode);
        listener.onAcknowledged(new e_2(responseCode, ""));
    }

    /** Ends the connection. */
    public void b() {
        Log.i(TAG, "endConnection");
        ready = false;
    }

    /** Whether the connection is set up. */
    public boolean c() {
        return ready;
    }

    /** Launches the purchase flow for a product; here it always ends cancelled (1). */
    public void d(Activity activity, com.android.billingclient.api.d_2 params) {
        Log.i(TAG, "launchBillingFlow " + params.skuDetails.b() + ": user canceled");
        purchasesUpdatedListener.a(new e_2(1, "User canceled"), null);
    }

    /** Queries the owned purchases of a product type. */
    public void f(String type, PurchasesListener listener) {
        // The type only goes into the log, so every type gets the same owned list. No call here
        // checks c(), whereas the library answers a client that is not connected with an error.
        List<Purchase> owned;
        synchronized (b_2.class) {
            owned = new ArrayList<>(ownedPurchases);
        }
        Log.i(TAG, "queryPurchases " + type + ": " + owned.size());
        listener.onPurchases(new e_2(0, ""), owned);
    }

    /** Queries the details of the listed products that the store has. */
    public void g(f_2 params, h_2 listener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (b_2.class) {
            for (SkuDetails details : products) {
                if (params.skus.contains(details.b())) {
                    found.add(details);
                }
            }
        }
        Log.i(TAG, "querySkuDetails " + params.type + " " + params.skus + ": " + found.size());
        listener.c(new e_2(0, ""), found);
    }

    /** Starts the connection; the listener hears the store's setup response. */
    public void h(g_2 listener) {
        int responseCode;
        synchronized (b_2.class) {
            responseCode = setupResponse;
        }
        Log.i(TAG, "startConnection: " + responseCode);
        ready = responseCode == 0;
        listener.b(new e_2(responseCode, ready ? "" : "Billing service unavailable"));
    }
}
