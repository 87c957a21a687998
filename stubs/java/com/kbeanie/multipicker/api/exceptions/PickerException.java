// Stand-in for com.kbeanie.multipicker (image picker library, not served): only the members the app calls.
package com.kbeanie.multipicker.api.exceptions;

public class PickerException extends Exception {
    public PickerException(String message) {
        super(message);
    }
}
