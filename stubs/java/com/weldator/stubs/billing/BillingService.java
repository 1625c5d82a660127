/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It takes no payment:
 * it answers unpaid for every product, and a purchase request changes nothing. Only a test's own
 * call to setPaidForTest marks a product paid.
 */
package com.weldator.stubs.billing;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {
    private static final Set<String> paid = new HashSet<String>();

    private BillingService() {
    }

    /** Whether the product is paid for. */
    public static synchronized boolean isPaid(String sku) {
        return paid.contains(sku);
    }

    /** Asks to buy the product and tells whether it is paid for afterwards. */
    public static boolean purchase(String sku) {
        return isPaid(sku);
    }

    /** For a test's own call only. */
    public static synchronized void setPaidForTest(String sku, boolean isPaid) {
        if (isPaid) {
            paid.add(sku);
        } else {
            paid.remove(sku);
        }
    }
}
