// Stand-in for Paystack's co.paystack.android.model.Card (the Paystack SDK is not in the build).
package co.paystack.android.model;

public class Card {
    private final String number;
    private final Integer expiryMonth;
    private final Integer expiryYear;
    private final String cvc;

    public Card(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
        this.number = number;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvc = cvc;
    }
}
