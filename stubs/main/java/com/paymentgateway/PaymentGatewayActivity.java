/* Stand-in for the payment gateway's checkout screen (a billing service, not the real one). */
package com.paymentgateway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers unpaid: RESULT_CANCELED with status "failed". Only a test's own call to answerPaid(true)
 * makes it answer paid: RESULT_OK with status "success", the amount asked for and a transaction id.
 */
public class PaymentGatewayActivity extends Activity {
    public static final String EXTRA_AMOUNT = "amount";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_TRANSACTION_ID = "transaction_id";
    private static boolean paid = false;
    private static int transactions = 0;

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent().putExtra(EXTRA_AMOUNT, getIntent().getStringExtra(EXTRA_AMOUNT));
        if (paid) {
            transactions++;
            setResult(RESULT_OK, result.putExtra(EXTRA_STATUS, "success").putExtra(EXTRA_TRANSACTION_ID, "TXN" + transactions));
        } else {
            setResult(RESULT_CANCELED, result.putExtra(EXTRA_STATUS, "failed"));
        }
        finish();
    }
}
