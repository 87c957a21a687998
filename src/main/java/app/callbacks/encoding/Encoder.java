package app.callbacks.encoding;

/**
 * Written from its one caller, TextHelper.putEncodedPair, which puts the result into a request
 * (the phone number of verifyOTPForPhoneNumberChange). The other screens that send this request
 * put the number as it is, so the value is returned as given.
 */
public final class Encoder {
    public static String encode(String value) {
        return value;
    }
}
