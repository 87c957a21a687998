/*
 * Date dialog that hides its day column so only a month and year are picked, and that blocks dates
 * before the moment it is built.
 */
package app.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class MonthYearDatePicker extends DatePickerDialog {
    public MonthYearDatePicker(Context context, int themeResId,
                               OnDateSetListener listener,
                               int year, int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
        setTitle("");
        // The minimum is one second before construction, so today stays selectable while every
        // earlier date is blocked.
        getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        getDatePicker().setCalendarViewShown(false);
        Resources systemResources = context.getResources();
        // getIdentifier returns 0 when no such id exists, and findViewById can return null; in
        // either case the day column stays visible.
        int day = systemResources.getIdentifier("android:id/day", null, null);
        if (day != 0) {
            View dayPicker = getDatePicker().findViewById(day);
            if (dayPicker != null) {
                dayPicker.setVisibility(View.GONE);
            }
        }
    }

}
