// Stand-in for the Play Billing client's BillingResult (obfuscated name e_2, as BillingManager calls
// it): a response code (0 = OK) and a debug message.
package com.android.billingclient.api;

public class e_2 {
    private final int responseCode;
    private final String debugMessage;

    public e_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** The debug message. */
    public String a() {
        return debugMessage;
    }

    /** The response code: 0 OK, 1 user canceled, 3 billing unavailable, 5 developer error, 7 already owned. */
    public int b() {
        return responseCode;
    }
}
