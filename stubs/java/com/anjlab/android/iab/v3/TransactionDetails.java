// Stand-in of the billing library's record of a purchase.
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final String purchaseToken;

    public TransactionDetails(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
