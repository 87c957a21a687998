/*
 * Collects a new phone number together with a country dial code. Tapping the code field opens a
 * CountryPickerDialog with this dialog as its listener, and onCountrySelected stores the chosen
 * country and shows its code. Confirm checks the trimmed number and works out the dial code. It
 * then passes both to onPhoneConfirmed before dismissing, while Cancel calls onCancel and then
 * dismisses.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.zennevan.Model.Country
import com.zennevan.R

abstract class EditPhoneDialog(
    context: Context
) : Dialog(context), CountryPickerDialog.OnCountryClickListener {

    /**
     * A new picker is created on each tap of the code field, so this is uninitialized until the
     * first tap.
     */
    lateinit var countryDialog: CountryPickerDialog
    /**
     * This value is sent unchanged when no country was picked; otherwise it is overwritten on
     * confirm.
     */
    var dialCode: String = "234"
    var dialogContext: Context? = context

    /**
     * The stored country is also passed back to the picker the next time it opens, so it can be
     * preselected.
     */
    override fun onCountrySelected(country: Country) {
        selectedCountry = country
        findViewById<AppCompatEditText>(R.id.countrycode).setText("${country.dial_code}")
    }

    var selectedCountry: Country? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setContentView(R.layout.dialog_for_editmobile)

        findViewById<AppCompatTextView>(R.id.tvTitle).text = dialogContext?.getString(R.string.changenum)

        findViewById<AppCompatEditText>(R.id.countrycode).setOnClickListener {
            countryDialog = CountryPickerDialog(
                dialogContext!!,
                R.style.AppTheme_NoActionBar,
                this,
                selectedCountry
            )
            countryDialog.show()
        }

        findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener {
            val phone = findViewById<AppCompatEditText>(R.id.phone).text.toString().trim()
            if (phone.isEmpty()) {
                Toast.makeText(dialogContext!!, "Please enter phone number", Toast.LENGTH_SHORT).show()
            } else if (phone.length < 6) {
                Toast.makeText(
                    dialogContext!!,
                    "Please enter valid phone number",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                if (selectedCountry != null)
                    // The plus sign is stripped, so a dial code of "+44" is sent as "44".
                    dialCode =
                        selectedCountry!!.dial_code.toString().replace("+", "").trim()

                onPhoneConfirmed(phone, dialCode)
                // The subclass callback runs before the dialog closes.
                dismiss()
            }
        }

        findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener {
            onCancel()
            dismiss()
        }
    }

    abstract fun onPhoneConfirmed(phone: String, dialCode: String)
    abstract fun onCancel()
}
