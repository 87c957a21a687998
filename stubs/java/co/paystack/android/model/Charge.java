// Stand-in for Paystack's co.paystack.android.model.Charge (the Paystack SDK is not in the build):
// the setters the app calls.
package co.paystack.android.model;

public class Charge {
    private Card card;
    private int amount;
    private String email;

    public Charge setCard(Card card) {
        this.card = card;
        return this;
    }

    public Charge setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public Charge setEmail(String email) {
        this.email = email;
        return this;
    }
}
