// Stand-in for Paystack's co.paystack.android.Transaction (the Paystack SDK is not in the build):
// the transaction reference the callbacks read.
package co.paystack.android;

public class Transaction {
    private final String reference;

    public Transaction(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }
}
