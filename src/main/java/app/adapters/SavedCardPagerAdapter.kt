/*
 * Shows saved payment cards as ViewPager pages, each with a masked number, expiry, type, a
 * selection radio and a PIN field. Tapping a page toggles selectedPosition through
 * CardClickListener, which calls the listener and then notifyDataSetChanged. Because
 * getItemPosition returns POSITION_NONE, every page is then rebuilt and redrawn from
 * selectedPosition. pinText is shared by all pages and holds the text of whichever PIN field
 * changed last.
 */
package app.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.callbacks.listeners.RecyclerItemListener
import com.zennevan.Model.CardDetailResponse
import com.zennevan.R

class SavedCardPagerAdapter : PagerAdapter {
    /**
     * Stays null unless the four-argument constructor runs. getCount and instantiateItem
     * dereference cards and inflater with !!, so they need that constructor.
     */
    private var cards: ArrayList<CardDetailResponse>? = null
    private var listener: RecyclerItemListener? = null
    private var inflater: LayoutInflater? = null
    /**
     * -1 means no card is selected; any other value is the index of the page whose radio is
     * checked.
     */
    var selectedPosition = -1
    /**
     * Holds the location argument. When it is neither "" nor "2", only the selected page's PIN
     * field is enabled.
     */
    private var pinMode = ""
    var pinText = ""
    constructor()
    constructor(
        context: Context,
        list: ArrayList<CardDetailResponse>,
        listener: RecyclerItemListener,
        location: String
    ) {
        this.cards = list
        this.listener = listener
        this.pinMode = location
        inflater = LayoutInflater.from(context)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater!!.inflate(R.layout.item_saved_card_, container, false)
        val card = cards?.get(position)
        // A null card or cardNumber shows here as the text "null", because the string template
        // prints null that way.
        view.findViewById<AppCompatTextView>(R.id.cardNumber1)!!.text = "**** **** **** ${card?.cardNumber}"
        val cardExpDate = view.findViewById<AppCompatTextView>(R.id.cardExpDate)
        // Joins expMonth and expYear with a slash and adds no padding to either value.
        cardExpDate!!.text =
            StringBuilder()
                .append(card?.expMonth)
                .append('/')
                .append(card?.expYear)
                .toString()
        view.findViewById<AppCompatTextView>(R.id.cardType)!!.text =
            card?.cardType.toString()
        view.findViewById<RadioButton>(R.id.selectCard)!!.isChecked = position == selectedPosition
        view.findViewById<AppCompatEditText>(R.id.pin)!!.visibility = View.VISIBLE
        view.findViewById<AppCompatTextView>(R.id.pinApplicableText)!!.visibility =
            View.VISIBLE
        // The PIN is cleared on each rebuild. The watcher is attached only afterwards, so this
        // reset leaves pinText unchanged.
        view.findViewById<AppCompatEditText>(R.id.pin)!!.setText("")
        // With pinMode "" or "2", the freshly inflated field keeps its default enabled state.
        if (pinMode != "" && pinMode != "2") {
            view.findViewById<AppCompatEditText>(R.id.pin)!!.isEnabled = position == selectedPosition
        }
        view.findViewById<ConstraintLayout>(R.id.mainLayout)!!.setOnClickListener(
            CardClickListener(
                0,
                position,
                this
            )
        )
        view.findViewById<AppCompatEditText>(R.id.pin)!!
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    pinText = s.toString()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        view.findViewById<AppCompatImageView>(R.id.deleteAction)!!.setOnClickListener(
            CardClickListener(1, position, this)
        )
        // Index 0 inserts the page first among the container's children. The returned view is also
        // the key object that isViewFromObject compares by identity.
        container.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return cards!!.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE
    }

    private class CardClickListener(
        private val action: Int,
        private val position: Int,
        private val adapter: SavedCardPagerAdapter
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                // Action 0 comes from tapping the page body: a different page becomes selected,
                // and tapping the selected page clears the selection back to -1. The listener runs
                // before selectedPosition changes, so inside it selectedPosition still holds the
                // previous value.
                0 -> if (adapter.selectedPosition != position) {
                    adapter.listener?.onItemClick(view, position)
                    adapter.selectedPosition = position
                    adapter.notifyDataSetChanged()
                } else {
                    // Clearing the selection notifies the listener and rebuilds the pages.
                    adapter.listener?.onItemClick(view, position)
                    adapter.selectedPosition = -1
                    adapter.notifyDataSetChanged()
                }
                // Action 1 comes from the delete icon. The listener can tell it apart from a
                // selection tap only by the view it receives.
                1 -> adapter.listener?.onItemClick(view, position)
                else -> throw NullPointerException()
            }
        }
    }
}
