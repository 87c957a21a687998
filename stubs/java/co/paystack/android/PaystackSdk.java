// Stand-in for Paystack's co.paystack.android.PaystackSdk (the Paystack SDK is not in the build).
// It is a billing service, so here every charge is declined: chargeCard always reports onError
// on the main thread and never onSuccess, so nothing gets paid.
package co.paystack.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.paystack.android.model.Charge;

public class PaystackSdk {
    public static final String DECLINED = "Declined";

    public static void initialize(Context context) {
    }

    public static void chargeCard(Activity activity, Charge charge, final Paystack.TransactionCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onError(new Exception(DECLINED), new Transaction(null)));
    }
}
