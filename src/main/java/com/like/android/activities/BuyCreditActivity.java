/*
 * Sells credit packs through in-app billing. Each child of the packs container starts a purchase
 * for the product id kept in its tag. A completed purchase is consumed and then reported to the
 * backend through BaseActivity.credit, whose reply updates the balance. A billing error only shows
 * not_paid and credits nothing.
 */
package com.like.android.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.like.android.R;

import de.mateware.snacky.Snacky;

public class BuyCreditActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the base onCreate, so the views exist for the base class
        // and for the lookups below.
        setContentView(R.layout.activity_buy_credit);
        super.onCreate(savedInstanceState);

        billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);

        // each pack's button carries its product id, "credit_" and the credit it buys
        ViewGroup packs = findViewById(R.id.packs);
        // Every child of packs gets the same listener; which pack is bought is decided only by the
        // tag of the view that was clicked.
        for (int i = 0; i < packs.getChildCount(); i++) {
            packs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logger.logEvent("purchase");
                    billingProcessor.purchase(BuyCreditActivity.this, (String) v.getTag());
                }
            });
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        billingProcessor.consumePurchase(productId);
        // The credit amount is parsed from the product id, so credit_50 gives 50; an id without a
        // number after the prefix throws NumberFormatException. Consuming the purchase first lets
        // the same pack be bought again.
        credit("purchase", Integer.parseInt(productId.replace("credit_", "")), details.purchaseToken);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Snacky.builder()
                .setActivity(this)
                .setText(R.string.not_paid)
                .setDuration(0)
                .error()
                .show();
    }
}
