/*
 * Handles the birthdate picker result. It stores the chosen day on the edit-profile activity
 * twice, as a yyyy-MM-dd string and as a parsed Date, and then shows it in the birthdate field as
 * dd MMM, yyyy.
 */
package app.callbacks

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatEditText
import com.zennevan.EditProfileActivity
import com.zennevan.R
import java.text.SimpleDateFormat
import java.util.Calendar

class BirthdateSetListener(private val activity : EditProfileActivity) : DatePickerDialog.OnDateSetListener
{
    override fun onDateSet(pickerView : DatePicker?, year : Int, monthOfYear : Int, dayOfMonth : Int)
    {
        // The picker reports months zero-based, so index 2 becomes month 3 here. The raw
        // zero-based value is still what Calendar.set below expects.
        var month = (monthOfYear + 1)
        var monthText = month.toString()
        var dateText = dayOfMonth.toString()
        // Pads single digits so that month 3 and day 5 become "03" and "05", matching the
        // two-digit yyyy-MM-dd pattern.
        if(month<10)
        {
            monthText = "0"+month
        }
        if(dayOfMonth<10)
        {
            dateText = "0"+dayOfMonth
        }
        activity.birthdateText = year.toString()+"-"+monthText+"-"+dateText
        // Parsing the string just built keeps birthDate in step with birthdateText, at midnight in
        // the default time zone.
        activity.birthDate = SimpleDateFormat("yyyy-MM-dd").parse(activity.birthdateText)
        val birthdate = activity.findViewById<AppCompatEditText>(R.id.birthdate)
        var formattedDate = ""
        try {
            val calendar = Calendar.getInstance()
            calendar.set(year, monthOfYear, dayOfMonth)
            val format = SimpleDateFormat("dd MMM, yyyy")
            formattedDate = format.format(calendar.time)
        } catch (e : Exception) {
            // the field is left empty when formatting fails
        }
        birthdate.setText(formattedDate)
    }
}
