// Stand-in for Stripe's com.stripe.android.model.CardParams (the Stripe SDK is not in the build):
// the card fields a token request carries.
package com.stripe.android.model;

public class CardParams {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    public CardParams(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }
}
