/*
 * Lets the user pick a country from a searchable list read from the bundled country_code.json
 * asset. onCreate sets up the RecyclerView and starts a LoadCountriesTask, and each edit of the
 * search box starts either a SearchCountriesTask or another LoadCountriesTask. Both tasks parse
 * the whole asset off the main thread. showCountries then installs a new CountryAdapter for a
 * non-empty result, or shows the noData view for an empty one. The caller's OnCountryClickListener
 * and a CountryItemListener that closes the dialog are both handed to the adapter, which decides
 * when each one fires.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zennevan.Model.Country
import com.zennevan.R
import app.adapters.CountryAdapter
import app.util.CountryListToken
import java.io.IOException
import java.nio.charset.StandardCharsets

class CountryPickerDialog(
    context: Context,
    themeResId: Int,
    countryClickListiner: OnCountryClickListener,
    country: Country?
) :
    Dialog(context, themeResId) {
    /**
     * Set from the constructor's context in init and cleared in onDetachedFromWindow; the layout
     * manager and every CountryAdapter are built with it.
     */
    private var activity: AppCompatActivity? = null
    private var listener: OnCountryClickListener? = null
    private var countries = ArrayList<Country>()
    /**
     * Replaced by a new adapter on each non-empty result rather than updated in place.
     */
    private var countryAdapter: CountryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_country)

        // The activity is already set here, because init runs at construction, before onCreate.
        var mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL

        // The divider takes the RecyclerView's context and the same vertical orientation as the
        // layout manager.
        val mDividerItemDecoration = DividerItemDecoration(
            findViewById<RecyclerView>(R.id.rvCountry)?.context,
            mLayoutManager.orientation
        )


        findViewById<RecyclerView>(R.id.rvCountry)?.addItemDecoration(mDividerItemDecoration)

        findViewById<RecyclerView>(R.id.rvCountry)?.layoutManager = mLayoutManager

        // Clearing the text fires onTextChanged with an empty string, which reloads the full list.
        findViewById<AppCompatImageView>(R.id.ivSearchClose).setOnClickListener {

            findViewById<AppCompatEditText>(R.id.etSearch).setText("")


        }

        // Fills the list on first display, before the user has typed anything.
        LoadCountriesTask().execute()

        findViewById<AppCompatEditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
               // Filter by the trimmed query, or reload the full list when it is blank
               if(s.trim().isNotEmpty()){
                   SearchCountriesTask(s.trim().toString()).execute()
               }else{
                   LoadCountriesTask().execute()
               }
            }
        })


    }

    /**
     * Implemented by the caller and passed into each CountryAdapter, which decides when
     * onCountrySelected is called.
     */
    interface OnCountryClickListener {
        fun onCountrySelected(country: Country)
    }

    /**
     * Runs after the property initializers above, so the null that activity starts with is
     * replaced here.
     */
    init {
        // The context must be an AppCompatActivity; any other non-null Context makes this cast
        // throw while the dialog is being constructed.
        activity = context as AppCompatActivity?

        listener = countryClickListiner
    }

    @SuppressLint("StaticFieldLeak")
    inner class LoadCountriesTask : AsyncTask<Void?, Void?, ArrayList<Country>>() {



        /**
         * Reads the whole asset into one buffer sized by available(), decodes it as UTF-8, and
         * parses it with Gson into a Country list. On an IOException json stays null and an empty
         * list is returned, which shows the noData view.
         */
        override fun doInBackground(vararg params: Void?): ArrayList<Country> {

            var countries = ArrayList<Country>()

            var json: String? = null
            try {
                val ims = context.assets.open("country_code.json")

                val size = ims.available()
                val buffer = ByteArray(size)
                ims.read(buffer)
                ims.close()

                json = String(buffer, StandardCharsets.UTF_8)
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            if (json != null) {
                countries = Gson().fromJson(json, CountryListToken().type)
            }
            return countries
        }

        /**
         * Runs on the main thread, so showCountries can touch the dialog's views here.
         */
        override fun onPostExecute(result: ArrayList<Country>) {
            super.onPostExecute(result)

            showCountries(this@CountryPickerDialog, result)
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class SearchCountriesTask(dataSearch: String) :
        AsyncTask<Void?, Void?, ArrayList<Country>>() {
        val dataSearch:String = dataSearch



        /**
         * Performs the same full read and parse as LoadCountriesTask; filtering is left to
         * onPostExecute.
         */
        override fun doInBackground(vararg params: Void?): ArrayList<Country> {

            var countries = ArrayList<Country>()

            var json: String? = null
            try {
                val ims = context.assets.open("country_code.json")

                val size = ims.available()
                val buffer = ByteArray(size)
                ims.read(buffer)
                ims.close()

                json = String(buffer, StandardCharsets.UTF_8)
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            if (json != null) {
                countries = Gson().fromJson(json, CountryListToken().type)
            }
            return countries
        }

        @SuppressLint("DefaultLocale")
        override fun onPostExecute(result: ArrayList<Country>) {
            super.onPostExecute(result)


            var countries = ArrayList<Country>()
            for( coun in  result){
                if(coun.name!!.lowercase().contains(dataSearch.lowercase())){
                    countries.add(coun)
                }
            }
            showCountries(this@CountryPickerDialog, countries)
        }
    }



    companion object {
        /**
         * Takes the dialog as a parameter and sets exactly one of noData and rvCountry visible. On
         * a non-empty result it builds a fresh adapter with the dialog's current activity and
         * listener.
         */
        private fun showCountries(
            countryPickerDialog: CountryPickerDialog,
            result: java.util.ArrayList<Country>
        ) {

            if (countryPickerDialog.countries != null) {
                if (result.size > 0) {
                    countryPickerDialog.findViewById<AppCompatTextView>(R.id.noData).visibility =
                        View.GONE
                    countryPickerDialog.findViewById<RecyclerView>(R.id.rvCountry).visibility =
                        View.VISIBLE


                    countryPickerDialog.countryAdapter = CountryAdapter(
                        countryPickerDialog.activity,
                        result,
                        countryPickerDialog.listener,
                        CountryItemListener(countryPickerDialog))


                    countryPickerDialog.findViewById<RecyclerView>(R.id.rvCountry)
                        ?.adapter = (countryPickerDialog.countryAdapter)
                } else {
                    countryPickerDialog.findViewById<AppCompatTextView>(R.id.noData).visibility =
                        View.VISIBLE
                    countryPickerDialog.findViewById<RecyclerView>(R.id.rvCountry).visibility =
                        View.GONE

                }
            }
        }
    }

    /**
     * Drops the activity reference once the dialog leaves its window; a task that finishes after
     * this point builds its adapter with a null activity.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        activity = null
    }


}
