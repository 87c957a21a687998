// Stand-in for Paystack's co.paystack.android.Paystack (the Paystack SDK is not in the build): its
// TransactionCallback, the three results of a card charge.
package co.paystack.android;

public class Paystack {
    public interface TransactionCallback {
        void onSuccess(Transaction transaction);

        void beforeValidate(Transaction transaction);

        void onError(Throwable error, Transaction transaction);
    }
}
