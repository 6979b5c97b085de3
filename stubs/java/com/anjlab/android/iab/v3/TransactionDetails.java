// Stand-in of the billing library's record of a purchase.
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final String productId, purchaseToken;

    public TransactionDetails(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }
}
