// Stand-in for Stripe's com.stripe.android.exception.CardException (the Stripe SDK is not in the
// build): a StripeException, read by APIException.create.
package com.stripe.android.exception;

import com.stripe.android.StripeError;

public class CardException extends StripeException {
    public CardException(StripeError stripeError, String requestId, int statusCode, Throwable cause, String message) {
        super(stripeError, requestId, statusCode, cause, message);
    }
}
