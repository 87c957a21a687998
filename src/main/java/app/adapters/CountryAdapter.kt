/*
 * Shows a country picker list with a name and dial code on each row, and a check mark only on rows
 * whose isChecked flag is set. Tapping a row reports its position to the RecyclerItemListener and
 * then the Country to the OnCountryClickListener. Both calls happen only when a selection listener
 * is present.
 */
package app.adapters

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.listeners.RecyclerItemListener
import app.dialog.CountryPickerDialog.OnCountryClickListener
import com.zennevan.Model.Country
import com.zennevan.R
import kotlinx.android.synthetic.main.item_country.view.*

class CountryAdapter(
    activity: androidx.appcompat.app.AppCompatActivity?,
    countryList: ArrayList<Country>?,
    var selectionListener: OnCountryClickListener?,
    var clickListener: RecyclerItemListener?
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    inner class CountryViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    // The adapter holds the constructor's list by reference, so toggling isChecked on an element
    // and then notifying the adapter updates the check marks.
    var countries: List<Country?>?



    override fun getItemCount(): Int {
        return countries?.size!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false)
        return CountryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = countries?.get(position)
        holder.itemView.tvCountryName?.text = country?.name
        holder.itemView.tvCountryCode?.text = country?.dial_code

        // Both branches set visibility, because a recycled row would otherwise keep the previous
        // country's check state.
        if (country?.isChecked!!) {
            holder.itemView.checkbox?.visibility = View.VISIBLE
        } else {
            holder.itemView.checkbox?.visibility = View.GONE
        }

        holder.itemView.relative?.setOnClickListener { view ->
            Log.d("Lumora == ", "CountryAdapter   $position")

            if (selectionListener != null) {
                clickListener?.onItemClick(view, position)
                selectionListener?.onCountrySelected(country)
            }
        }
    }

    init {
        countries = countryList
    }



}
