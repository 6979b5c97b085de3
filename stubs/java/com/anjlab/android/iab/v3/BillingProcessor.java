// Stand-in of the billing library: no store is reached, so every purchase comes back unpaid.
// Only a test's own call to pays(true) makes purchases pay.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static boolean paying;
    private IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onBillingError(int errorCode, Throwable error);
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public static void pays(boolean paying) {
        BillingProcessor.paying = paying;
    }

    /**
     * Calls the handler before returning; the library opens the store's purchase flow and reports
     * to the handler only later.
     */
    public boolean purchase(Activity activity, String productId) {
        if (paying)
            handler.onProductPurchased(productId, new TransactionDetails(UUID.randomUUID().toString()));
        else
            handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
        return paying;
    }

    public boolean consumePurchase(String productId) {
        return true;
    }
}
