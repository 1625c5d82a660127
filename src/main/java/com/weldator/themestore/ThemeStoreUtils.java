package com.weldator.themestore;

import com.weldator.stubs.billing.BillingService;

public final class ThemeStoreUtils {

    /** The product that unlocks the pro themes. */
    public static final String PRO_SKU = "pro_upgrade";

    /**
     * Whether the pro upgrade is bought; the billing service answers.
     */
    public static boolean isProUser() {
        return BillingService.isPaid(PRO_SKU);
    }
}
