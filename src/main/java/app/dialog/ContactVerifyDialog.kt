/*
 * Collects either a phone number with a country dial code or an email address, then reports it
 * through one of the subclass's abstract callbacks. usePhoneMode tracks which input is showing.
 * selectedCountry is filled by the country picker's callback and read when the user confirms. One
 * nested ClickListener serves all four controls; the action code chosen in onCreate decides its
 * branch, and it casts owner back to the dialog. Confirm validates the active input first and only
 * then calls back and dismisses.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.util.Patterns
import android.view.View
import android.view.Window
import android.widget.Toast
import com.zennevan.Model.Country
import com.zennevan.R
import kotlinx.android.synthetic.main.dialog_for_mobile_number_email.*

abstract class ContactVerifyDialog(context: Context, var skipAllowed:Boolean):Dialog(context),
    CountryPickerDialog.OnCountryClickListener {


    // Used as is when no country was picked. On confirm it is replaced by the picked country's
    // code with "+" removed, so "+44" becomes "44".
    var dialCode: String="234"
    var usePhoneMode=true

    // Stores the pick for the later confirm step and shows the dial code unchanged, which may
    // still include "+".
    override fun onCountrySelected(country: Country) {
        this.selectedCountry=country
        countrycode.setText(country.dial_code.toString())
    }

    var selectedCountry: Country?=null
    var dialogContext: Context?=context
    // Assigned only when the country field is clicked.
    lateinit var countryDialog: CountryPickerDialog
    abstract fun onSkipped()
    abstract fun onEmailSubmitted(email:String)
    abstract fun onPhoneSubmitted(phone: String,countryDial:String)

    // 0: pick country, 1: toggle phone/email, 2: confirm, 3: cancel or skip
    class ClickListener(val action:Int,val owner: Any):View.OnClickListener{
        override fun onClick(v: View?) {
            when(action){
                0->{
                    with(owner as ContactVerifyDialog) {
                        // A new picker is built on each click and given the current selection;
                        // this dialog receives the result through onCountrySelected.
                        countryDialog = CountryPickerDialog(dialogContext!!,R.style.AppTheme_NoActionBar,owner,selectedCountry)
                        countryDialog.show()

                    }}
                1->{
                    with(owner as ContactVerifyDialog) {

                        // Each tap flips the mode and swaps which input and prompt texts are
                        // visible.
                        if (usePhoneMode) {

                            //email
                            usePhoneMode = false
                            tvMainSubject.setText("Provide your email")
                            linearMobile.visibility = View.GONE
                            email.visibility = View.VISIBLE
                            tvClickableSubject.setText(Html.fromHtml("<u>Or provide your mobile number</u>"))

                        } else {
                            //mobile
                            usePhoneMode = true
                            linearMobile.visibility = View.VISIBLE
                            email.visibility = View.GONE
                            tvMainSubject.setText("Provide your mobile number")
                            tvClickableSubject.setText(Html.fromHtml("<u>Or provide your email</u>"))
                        }

                    }
                }



                2->{
                    with(owner as ContactVerifyDialog) {

                        if (usePhoneMode) {
                            // The phone is checked only for being empty and for length after
                            // trimming. "12345" is refused, while "123456" passes; digits are not
                            // checked.
                            if (phone.text.toString().trim().isNullOrEmpty()) {
                                Toast.makeText(dialogContext!!,"Please enter phone number",Toast.LENGTH_SHORT).show()
                            }
                             else   if (phone.text.toString().trim().length < 6) {
                                Toast.makeText(dialogContext!!,"Please enter valid phone number",Toast.LENGTH_SHORT).show()
                            }else{
                                // The stripped code is written back into dialCode, so it stays for
                                // any later confirm.
                                selectedCountry?.let{dialCode = it.dial_code.toString().replace("+", "",false).trim()}
                                onPhoneSubmitted(phone.text.toString().trim(),dialCode)
                                dismiss()
                            }

                        } else {
                            if (email.text.toString().trim().isNullOrEmpty()) {
                                Toast.makeText(dialogContext!!,"Please enter email",Toast.LENGTH_SHORT).show()
                            } else if (!Patterns.EMAIL_ADDRESS.matcher(email.text.toString().trim()).matches()) {
                                Toast.makeText(dialogContext!!,"Please enter valid email",Toast.LENGTH_SHORT).show()
                            } else {
                                onEmailSubmitted(email.text.toString().trim())
                                dismiss()
                            }
                        }
                    }

                }
                3->{
                    with(owner as ContactVerifyDialog) {

                        // Cancel and Skip both report onSkipped; skipAllowed only changes the
                        // button label.
                        onSkipped()
                        dismiss()
                    }

                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        with(window!!){

            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        }
        setContentView(R.layout.dialog_for_mobile_number_email)

        with(this){
            countrycode.setOnClickListener(ClickListener(0,this))

            tvCancel.text=if(skipAllowed)"Skip" else "Cancel"

            tvClickableSubject.setOnClickListener(ClickListener(1,this))
            tvConfirm.setOnClickListener(ClickListener(2,this))
            tvCancel.setOnClickListener(ClickListener(3,this))


        }
    }


}
