package com.stripe.android.exception

import com.stripe.android.StripeError

/**
 * An `APIException` is not necessarily the fault of the developer. These
 * exceptions may fail sporadically in production.
 */
class APIException : StripeException {

    /**
     * Default constructor for a limited-information `APIException`.
     *
     * @param detailMessage a message explaining the exception
     */
    @JvmOverloads
    constructor(
            stripeError: StripeError? = null,
            requestId: String? = null,
            statusCode: Int = 0,
            detailMessage: String? = stripeError?.message,
            throwable: Throwable? = null
    ) : super(
            stripeError,
            requestId,
            statusCode,
            throwable,
            detailMessage
    )

    /**
     * Wraps any exception as the cause, with no StripeError and status code 0.
     */
    constructor(exception: Exception) : this(
            detailMessage = exception.message,
            throwable = exception)

    companion object {
        // Carries over the error, request id, status code and message, and keeps the card
        // exception as the cause.
        internal fun create(e: CardException): APIException {
            return APIException(
                stripeError = e.stripeError,
                requestId = e.requestId,
                statusCode = e.statusCode,
                detailMessage = e.message,
                throwable = e
            )
        }
    }
}
