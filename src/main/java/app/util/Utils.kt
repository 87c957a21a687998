/*
 * Stateless helpers in one singleton object: a fixed gift catalog, keyboard hiding, checks on
 * email and password length, a clickable span over a substring, MD5 hex digests, number shortening
 * with K/M/B/T suffixes, trimming a phone number's leading zero, and showing a CustomDialog. No
 * state is shared between calls, so the methods can be called in any order.
 */
package app.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.util2.TextHelper
import com.zennevan.Model.GiftModel
import com.zennevan.R
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import kotlin.math.absoluteValue

object Utils {

/**
 * Builds a new list of 29 gifts on every call, with ids "1" to "29" in list order, so index i
 * holds id i+1. Each entry gets its strings through TextHelper.setGiftFields and a small and a big
 * drawable.
 */
fun getGifts(context: Context) : ArrayList<GiftModel> {
    val list: ArrayList<GiftModel> = ArrayList()
    //first
    var gift = GiftModel()
    TextHelper.setGiftFields(gift,"1","Balloons Pack","20","0")
    gift.gift_resource = R.drawable.balloons
    gift.gift_resource_big = R.drawable.balloons_big
    list.add(gift)
    //Second
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"2","Balloons Single","5","0")
    gift.gift_resource = R.drawable.balloon
    gift.gift_resource_big = R.drawable.balloon_big
    list.add(gift)
    //Third
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"3","Bunch of Rose Flowers","30","0")
    gift.gift_resource = R.drawable.flowers
    gift.gift_resource_big = R.drawable.flowers_big
    list.add(gift)
    //4
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"4","Cake","25","0")
    gift.gift_resource = R.drawable.cake
    gift.gift_resource_big = R.drawable.cake_big
    list.add(gift)
    //5
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"5","Car","1000","0")
    gift.gift_resource = R.drawable.car
    gift.gift_resource_big = R.drawable.car_big
    list.add(gift)
    //6
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"6","Castle","2000","0")
    gift.gift_resource = R.drawable.castle
    gift.gift_resource_big = R.drawable.castle_big
    list.add(gift)

    //7
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"7","Champagne","250","0")
    gift.gift_resource = R.drawable.champagne
    gift.gift_resource_big = R.drawable.champagne_big
    list.add(gift)

    //8
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"8","Confetti","300","0")
    gift.gift_resource = R.drawable.confetti
    gift.gift_resource_big = R.drawable.confetti_big
    list.add(gift)
    //9
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"9","Crown","300","0")
    gift.gift_resource = R.drawable.crown
    gift.gift_resource_big = R.drawable.crown_big
    list.add(gift)
    //10
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"10","Gold Puppy","200","0")
    gift.gift_resource = R.drawable.goldpuppy
    gift.gift_resource_big = R.drawable.goldpuppy_big
    list.add(gift)
    //11
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"11","House","800","0")
    gift.gift_resource = R.drawable.house
    gift.gift_resource_big = R.drawable.house_big
    list.add(gift)
    //12
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"12","Ice Cream","10","0")
    gift.gift_resource = R.drawable.icecream
    gift.gift_resource_big = R.drawable.icecream_big
    list.add(gift)

    //13
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"13","Joll of Rice","20","0")
    gift.gift_resource = R.drawable.rice
    gift.gift_resource_big = R.drawable.rice_big
    list.add(gift)
    //14
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"14","Kiss","200","0")
    gift.gift_resource = R.drawable.kiss
    gift.gift_resource_big = R.drawable.kiss_big
    list.add(gift)


    //15
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"15","Lolipop","5","0")
    gift.gift_resource = R.drawable.lollipop
    gift.gift_resource_big = R.drawable.lollipop_big
    list.add(gift)
    //16
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"16","Mansion","1500","0")
    gift.gift_resource = R.drawable.mansion
    gift.gift_resource_big = R.drawable.mansion_big
    list.add(gift)
    //17
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"17","Necklace","30","0")
    gift.gift_resource = R.drawable.necklace
    gift.gift_resource_big = R.drawable.necklace_big
    list.add(gift)
    //18
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"18","Ring","50","0")
    gift.gift_resource = R.drawable.ring
    gift.gift_resource_big = R.drawable.ring_big
    list.add(gift)
    //19
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"19","Rocket","3000","0")
    gift.gift_resource = R.drawable.rocket
    gift.gift_resource_big = R.drawable.rocket_big
    list.add(gift)
    //20
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"20","Romantic Carriage","500","0")
    gift.gift_resource = R.drawable.carriage
    gift.gift_resource_big = R.drawable.carriage_big
    list.add(gift)
    //21
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"21","Roses Single","10","0")
    gift.gift_resource = R.drawable.rose
    gift.gift_resource_big = R.drawable.rose_big
    list.add(gift)
    //22
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"22","Shawama","20","0")
    gift.gift_resource = R.drawable.shawarma
    gift.gift_resource_big = R.drawable.shawarma_big
    list.add(gift)
    //23
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"23","Shoes","50","0")
    gift.gift_resource = R.drawable.shoes
    gift.gift_resource_big = R.drawable.shoes_big
    list.add(gift)
    //24
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"24","Sports Car","2000","0")
    gift.gift_resource = R.drawable.sportscar
    gift.gift_resource_big = R.drawable.sportscar_big
    list.add(gift)
    //25
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"25","Suya","20","0")
    gift.gift_resource = R.drawable.sura
    gift.gift_resource_big = R.drawable.sura_big
    list.add(gift)

    //26
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"26","Teddy Bear","100","0")
    gift.gift_resource = R.drawable.teddybear
    gift.gift_resource_big = R.drawable.teddybear_big
    list.add(gift)

    //27
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"27","Treasure Box","700","0")
    gift.gift_resource = R.drawable.treasure
    gift.gift_resource_big = R.drawable.treasure_big
    list.add(gift)

    //28
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"28","Watch","100","0")
    gift.gift_resource = R.drawable.watch
    gift.gift_resource_big = R.drawable.watch_big
    list.add(gift)

    //29
    gift = GiftModel()
    TextHelper.setGiftFields(gift,"29","Yacht","2500","0")
    gift.gift_resource = R.drawable.yacht
    gift.gift_resource_big = R.drawable.yacht_big
    list.add(gift)

    // The list is newly made on each call, so a caller can change it without affecting later
    // calls.
    return list
}
/**
 * Any exception from the lookup or the hide call is caught and printed, so a failure leaves the
 * keyboard as it was and reports nothing to the caller.
 */
fun hideKeyboard(view: View, context: Context) {
    try {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The view supplies the window token that identifies which window's input to hide; flag 0
        // requests no extra hide behaviour.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }catch (e : Exception){
        e.printStackTrace()
    }
}

fun isValidEmail(target: String?): Boolean {
    return if (target == null) {
        false
    } else {
        Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }
}

/**
 * Target must not be null, because the !! throws NullPointerException when it is. Length 6 is the
 * threshold: "abcde" gives false and "abcdef" gives true.
 */
fun isPasswordLengthValid(target: String?):Boolean{
 return target?.length!! >= 6
}

/**
 * Gives the same result as isPasswordLengthValid, including the throw on null.
 */
fun isPasswordLengthOk(target: String?):Boolean{
    val minLength = 6
    return target?.length!! >= minLength
}

/**
 * Only the first occurrence of links in the current text gets the span. If links is absent,
 * indexOf returns -1 and setSpan is given a negative start.
 */
fun makeLinkClickable(textView: TextView, links: String, clickableSpans: ClickableSpan) {
    val spannableString = SpannableString(textView.text)
    val startIndexOfLink = textView.text.toString().indexOf(links)
    spannableString.setSpan(clickableSpans, startIndexOfLink, startIndexOfLink + links.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // Without LinkMovementMethod, taps are not routed to the ClickableSpan and the link would not
    // respond.
    textView.movementMethod = LinkMovementMethod.getInstance()
    // The SPANNABLE buffer type stores the text with its spans in place on the TextView.
    textView.setText(spannableString, TextView.BufferType.SPANNABLE)
}

/**
 * Returns 32 lowercase hex characters for the string's UTF-8 bytes. If MD5 is unavailable, the
 * exception is printed and an empty string is returned.
 */
fun md5Hash(s: String): String {
    var hash = ""
    try {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(s.toByteArray())
        val messageDigest = digest.digest()

        val hexString = StringBuilder()
        for (aMessageDigest in messageDigest) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes "ff" rather
            // than "ffffffff".
            var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
            // Single-digit bytes are left-padded so every byte takes exactly two characters: 0x0a
            // gives "a", which becomes "0a".
            while (h.length < 2)
                h = "0$h"
            hexString.append(h)
        }
        hash = hexString.toString()

    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }

    return hash

}

/**
 * Shortens large values to two decimals plus a unit letter, for example 2500000.0 becomes "2.50
 * M".
 */
fun formatNumber(number: Double): String {
    Log.d("Velora == ", "number == $number")
    val decimalFormat = DecimalFormat("#.##")
    var numberString : String = ""
    var numberLetter = ""
    val predefinedNumber: Double = (1000).toDouble()
    // Values below 1000, all negatives included, skip the suffix and return only the integer part,
    // cut toward zero: 999.9 gives "999" and -5000.0 gives "-5000".
    if (number < predefinedNumber) {
        return (TextHelper.newBuilderFrom("").append(number.toInt()).toString())
    }

    var tempNumber: Double = number / predefinedNumber
    Log.d("Velora == ", "==== " + tempNumber.absoluteValue)

    // Units are tried from largest to smallest, so the first quotient whose absolute value is at
    // least 1 picks the letter. For 2500000, the trillions quotient is 2.5e-6 and the billions
    // quotient is 0.0025, so the millions quotient 2.5 wins with "M".
    tempNumber = number / 1000000000000L
    if (tempNumber.absoluteValue >= 1) {
        numberString = TextHelper.newBuilderFrom("").append(tempNumber).toString()
        numberLetter = "T"
    } else {
        tempNumber = number / 1000000000
        val absValue = tempNumber.absoluteValue
        if (absValue >= 1) {
            numberString = tempNumber.toString()
            numberLetter = "B"
        } else {
            tempNumber = number / 1000000
            if (tempNumber.absoluteValue >= 1) {
                numberString = tempNumber.toString()
                numberLetter = "M"
            } else {
                tempNumber = number / 1000
                if (tempNumber.absoluteValue >= 1) {
                    numberString = tempNumber.toString()
                    Log.d("Velora == ", "numberString == " + numberString)
                    numberLetter = "K"
                } else {
                    number.toString()
                }
            }
        }
    }
    // The chosen quotient is turned back into a Double so it can be rounded to two places below.
    val myNumberString: Double = numberString.toDouble()
    Log.d("Velora == ", "==== number  " + myNumberString)

   // String.format uses the default locale, so the decimal separator may be a comma. A quotient of
   // 2.5 becomes "2.50", and a space and the letter are appended after it.
   val finalString = String.format("%.2f", myNumberString)
    return finalString + " " + numberLetter
}

/**
 * Removes at most one leading zero: "0803" gives "803", "00803" gives "0803", and an empty string
 * is returned unchanged.
 */
fun removeLeadingZero(phone: String): String {
    var phoneMe = phone
    if (phoneMe.length > 0) {

        val firstCharacter = phoneMe.first()
        Log.d("Velora == ", "firstCharacter : $firstCharacter")

        // The first character is compared as a one-character string, so only the digit zero is
        // removed and any other first character is kept.
        if (firstCharacter.toString() == "0") {// remove a single leading 0
            phoneMe = phoneMe.drop(1)
            Log.d("Velora == ", "newPhoneNum : $phoneMe")
        }
    }
    return phoneMe
}

/**
 * The context is passed twice, the title and message are each passed twice, and a translucent
 * no-title theme is set. The dialog is made cancelable and then shown at once.
 */
fun showDialog(context: Context, title: String, message: String) {
    val dialog = CustomDialog(context , title , message,
        context, android.R.style.Theme_Translucent_NoTitleBar , title , message)
    dialog.setCancelable(true)
    dialog.show()
}
}
