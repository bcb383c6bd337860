// Stand-in for the Play Billing client's BillingClientStateListener (obfuscated name e0.g_2, as
// BillingManager implements it): told when a connection is set up or refused (b) and when it is lost (d).
package e0;

import com.android.billingclient.api.e_2;

public interface g_2 {
    void b(e_2 billingResult);

    /**
     * This stub's client never calls it, so a lost connection cannot happen here.
     */
    void d();
}
