/*
 * Bottom-sheet dialog for picking gifts and quantities and spending coins on them; sending, buying
 * coins and extra view setup are left to subclasses. onCreate splits the stored gift list into
 * pages of eight, each shown in a ViewPager page as a four-column grid. Grid taps and the plus and
 * minus buttons change each gift's isSelected and gift_quantity in place. The remaining balance
 * lives only as the text of the balance label, parsed and rewritten on every change, while
 * totalCoins keeps the starting amount, so coins spent are their difference. setCoinBalance writes
 * to a view, so it needs the content view that onCreate sets.
 */
package app.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.callbacks.BaseActivity
import app.adapters.SendGiftAdapter
import app.callbacks.listeners.RecyclerItemListener
import app.util.SharedPreferenceUtils
import app.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.GiftModel
import com.zennevan.Model.LoginResponse
import com.zennevan.Model.SendGiftUserListModel
import com.zennevan.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * The BaseActivity serves as the context for inflating page and cell layouts and for reading
 * stored preferences.
 */
abstract class GiftSenderBase(private val activity: BaseActivity) : BottomSheetDialog(activity, 0),
    RecyclerItemListener, View.OnClickListener {
    /**
     * Parsed from the stored "userData" JSON in onCreate; showStreamers requires its userId.
     */
    private var loginResponse: LoginResponse? = null
    var pagerAdapter: GiftPagerAdapter? = null
    private var gifts: ArrayList<GiftModel>? = null
    /**
     * Pages of at most chunkSize gifts, built once in onCreate. The pager index is the index into
     * this list, and the grid adapters hold these same lists, so an edit made through either one
     * is seen by both.
     */
    var chunkGifts = ArrayList<ArrayList<GiftModel>>()
    /**
     * Counts gifts as they are placed, and each count divisible by chunkSize starts a new page; it
     * is never reset.
     */
    private val giftCounter = AtomicInteger()
    private val chunkSize = 8
    /**
     * Baseline set by setCoinBalance; subtracting the label's current balance from it gives the
     * coins spent so far.
     */
    var totalCoins = 0
    /**
     * Filled by showStreamers; btnSendGiftToStreamers uses the first entry whose isSelected is
     * set.
     */
    private var streamers = ArrayList<SendGiftUserListModel>()

    abstract fun setupViews()
    abstract fun onBuyCoins()
    /**
     * Receives the gifts whose quantity is above zero on any page, the starting balance and the
     * balance left; the dialog stays open.
     */
    abstract fun sendGifts(gifts: ArrayList<GiftModel>, totalCoins: Int, coinsLeft: Int)
    /**
     * Called after the dialog is dismissed, with coinUsed equal to totalCoins minus the label's
     * balance.
     */
    abstract fun sendGiftsToStreamer(gifts: ArrayList<GiftModel>, streamerUserId: Int, coinUsed: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The dim flag is added with a zero amount, so the content behind is not darkened.
        window?.setDimAmount(0f)
        setContentView(R.layout.dialog_for_send_gift)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<ImageView>(R.id.ivPlus).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivMinus).setOnClickListener(this)
        findViewById<Button>(R.id.btnSend).setOnClickListener(this)
        findViewById<Button>(R.id.btnSendGiftToStreamers).setOnClickListener(this)
        findViewById<ViewPager>(R.id.giftViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Resets every gift on the page now shown to unselected and quantity "0", adds each
            // price times quantity back to the balance label, then selects that page's first gift.
            // Example: two of a 10-coin gift on that page return 20 coins. Gifts on other pages
            // keep their quantities.
            override fun onPageSelected(position: Int) {
                var refund = 0
                chunkGifts[position].forEach {
                    refund += it.gift_price.toInt() * (it.gift_quantity?.toInt() ?: 0)
                    it.isSelected = false
                    it.gift_quantity = "0"
                }
                val balanceView = findViewById<TextView>(R.id.tvCointBalance)
                balanceView.text = "${balanceView.text.toString().toInt() + refund}"
                // first() would throw on an empty page, but chunking only starts a page right
                // before adding a gift to it.
                chunkGifts[position].first().isSelected = true
                findViewById<TextView>(R.id.tvQty).text = "${chunkGifts[position].first().gift_quantity}"
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the
                // grids show the reset values.
                pagerAdapter?.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        val gson = Gson()
        val userDataString = SharedPreferenceUtils.getInstance(activity)
            .getString("userData", "")
        loginResponse = gson.fromJson(
            userDataString,
            object : TypeToken<LoginResponse>() {}.type
        )
        gifts = Utils.getGifts(context)
        // Example: 19 gifts give pages of 8, 8 and 3.
        gifts!!.forEach {
            if (giftCounter.getAndIncrement() % chunkSize == 0) {
                chunkGifts.add(ArrayList())
            }
            chunkGifts[chunkGifts.size - 1].add(it)
        }
        pagerAdapter = GiftPagerAdapter()
        findViewById<ViewPager>(R.id.giftViewPager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.giftViewPager))
        findViewById<TextView>(R.id.tvBuyCoins).setOnClickListener {
            onBuyCoins()
            dismiss()
        }

        // Subclass setup runs last, once the pager, adapters and listeners exist.
        setupViews()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Each page inflates a fresh grid bound to one chunk, and pages are never reused after a data
     * change.
     */
    inner class GiftPagerAdapter() : PagerAdapter() {
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val modelObject = LayoutInflater.from(activity).inflate(R.layout.item_gift_list, collection, false) as ViewGroup
            modelObject.findViewById<RecyclerView>(R.id.gridView).layoutManager = GridLayoutManager(context, 4)
            val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            itemDecoration.setDrawable(context.getDrawable(R.drawable.divider_drawable)!!)
            context.resources.getDimension(R.dimen._1sdp)
            modelObject.findViewById<RecyclerView>(R.id.gridView).addItemDecoration(itemDecoration)
            modelObject.findViewById<RecyclerView>(R.id.gridView).adapter =
                GiftAdapter(activity, chunkGifts[position])
            // The page is added to the container here, and the returned view is the key that
            // isViewFromObject compares against.
            collection.addView(modelObject)
            return modelObject
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun getCount(): Int {
            return chunkGifts.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Marks every page stale, so notifyDataSetChanged destroys and re-creates all pages.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSendGiftToStreamers -> {
                // Gathers gifts with a quantity above zero from all pages, not only the current
                // one; a null quantity throws at the !!.
                val selectedGifts = ArrayList<GiftModel>(
                    chunkGifts.flatMap { innerList ->
                        (innerList.filter { it.gift_quantity?.toInt()!! > 0 })
                    }
                )
                Log.d("AppLog == ", "Selected gifts size -->" + selectedGifts.size)
                if (selectedGifts.size > 0) {
                    if (streamers.size > 0) {
                        // Nothing happens unless some streamer has been selected.
                        val streamer = streamers.firstOrNull { it.isSelected } ?: return
                        if (streamer.isSelected) {
                            // Example: totalCoins 100 with a label of 40 gives 60 coins used.
                            val totalCoinsToUse = totalCoins - findViewById<TextView>(R.id.tvCointBalance).text.toString().toInt()
                            dismiss()
                            sendGiftsToStreamer(selectedGifts, streamer.user_id, totalCoinsToUse)
                        }
                    }
                }
            }

            R.id.btnSend -> {
                val selectedGifts = ArrayList<GiftModel>(
                    chunkGifts.flatMap { innerList ->
                        (innerList.filter { it.gift_quantity?.toInt()!! > 0 })
                    }
                )
                Log.d("AppLog == ", "Selected gifts size -->" + selectedGifts.size)
                if (selectedGifts.size > 0) {
                    val balanceCoins = findViewById<TextView>(R.id.tvCointBalance).text.toString().toInt()
                    sendGifts(selectedGifts, totalCoins, balanceCoins)
                }
            }

            R.id.ivPlus -> {
                // Plus acts only on the first selected gift of the current page; with none
                // selected it does nothing.
                val currentChunkGifts = chunkGifts[findViewById<ViewPager>(R.id.giftViewPager).currentItem]
                val selectedGift = currentChunkGifts.firstOrNull { it.isSelected }
                if (selectedGift != null) {
                    val balanceCoins = findViewById<TextView>(R.id.tvCointBalance).text.toString().toInt()
                    // Example: balance 50 and price 20 leave 30, while a balance of 15 shows the
                    // toast instead.
                    if (balanceCoins > 0 && balanceCoins - selectedGift.gift_price.toInt() >= 0) {
                        val quantity = findViewById<TextView>(R.id.tvQty).text.toString().toInt()
                        if (quantity >= 0) {
                            val updated = selectedGift.gift_quantity?.toInt()!!.plus(1)
                            selectedGift.gift_quantity = "$updated"
                            findViewById<TextView>(R.id.tvQty).text = "$updated"
                            pagerAdapter?.notifyDataSetChanged()
                            findViewById<TextView>(R.id.tvCointBalance).text =
                                "${balanceCoins - selectedGift.gift_price.toInt()}"
                        }
                    } else {
                        Toast.makeText(context, "Insufficient funds", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            R.id.ivMinus -> {
                val balanceCoins = findViewById<TextView>(R.id.tvCointBalance).text.toString().toInt()
                // A label at or above totalCoins means nothing has been spent, so there is nothing
                // to give back.
                if (balanceCoins >= totalCoins) return
                val quantity = findViewById<TextView>(R.id.tvQty).text.toString().toInt()
                // The shown quantity must exceed 1, so minus never takes a gift below 1.
                if (quantity > 1) {
                    val currentChunkGifts = chunkGifts[findViewById<ViewPager>(R.id.giftViewPager).currentItem]
                    val selectedGift = currentChunkGifts.firstOrNull { it.isSelected }
                    if (selectedGift != null) {
                        val updated = selectedGift.gift_quantity?.toInt()!! - 1
                        selectedGift.gift_quantity = "$updated"
                        findViewById<TextView>(R.id.tvQty).text = "$updated"
                        pagerAdapter?.notifyDataSetChanged()
                        // The price goes back on the balance; example: balance 30 and price 20
                        // give 50.
                        findViewById<TextView>(R.id.tvCointBalance).text =
                            "${selectedGift.gift_price.toInt() + balanceCoins}"
                    }
                }
            }
        }
    }

    /**
     * Grid adapter for one page; it holds that page's own list from chunkGifts, so a change made
     * to a gift here is also seen by the dialog.
     */
    inner class GiftAdapter(private val activity: Activity, val gifts: ArrayList<GiftModel>) :
        RecyclerView.Adapter<GiftAdapter.GiftViewHolder>() {
        /**
         * Lets the cell click handler reach the dialog's balance label.
         */
        val sender: GiftSenderBase get() = this@GiftSenderBase
        val context: android.content.Context get() = activity
        private val inflater = LayoutInflater.from(activity)

        inner class GiftViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
            val gift = gifts[position]
            holder.itemView.findViewById<ImageView>(R.id.ivGift).setImageResource(gift.gift_resource!!)
            holder.itemView.findViewById<TextView>(R.id.giftName).text = gift.gift_name
            holder.itemView.findViewById<TextView>(R.id.tvCoinPrice).text = "${gift.gift_price}"
            holder.itemView.findViewById<ConstraintLayout>(R.id.mainLayout).isSelected = gift.isSelected
            holder.itemView.findViewById<TextView>(R.id.tvQty).text = gift.gift_quantity
            // The badge shows only on unselected gifts with a non-zero quantity; the selected
            // gift's badge is hidden.
            holder.itemView.findViewById<TextView>(R.id.tvQty).visibility =
                if (!gift.isSelected && gift.gift_quantity != "0") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            holder.itemView.findViewById<ConstraintLayout>(R.id.mainLayout).setOnClickListener {
                // Tapping a gift at quantity 0 toggles its selection and sets its quantity to 1.
                // Tapping one that already has a quantity raises it by one and keeps it selected.
                // Each tap takes the gift's price off the coin balance label.
                val balanceView = sender.findViewById<TextView>(R.id.tvCointBalance)
                val balanceCoins = balanceView.text.toString().toInt()
                // Funds are checked before any change, so a refused tap leaves the gift as it was.
                if (balanceCoins - gift.gift_price.toInt() < 0) {
                    Toast.makeText(context, "Insufficient funds", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (gift.gift_quantity == "0") {
                    gift.lastCount = 0
                    gift.isSelected = !gift.isSelected
                    gift.gift_quantity = "${gift.lastCount + 1}"
                } else {
                    gift.lastCount = gift.gift_quantity?.toInt()!! + 1
                    // Other gifts keep their isSelected, so several can be selected at once; plus
                    // and minus then act on the first in page order.
                    gift.isSelected = true
                    gift.gift_quantity = "${gift.lastCount}"
                }
                balanceView.text = "${balanceCoins - gift.gift_price.toInt()}"
                // Only this page's grid is redrawn; the dialog's pager adapter is not notified.
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
            val itemView = inflater.inflate(R.layout.item_gift, parent, false)
            return GiftViewHolder(itemView)

        }

        override fun getItemCount(): Int {
            return gifts.size
        }

    }

    override fun onItemClick(view: View, position: Int) {
    }

    override fun onItemDataClick(view: View, position: Int, data: Any) {
    }

    /**
     * coins must be a decimal integer string, or toInt throws; the value becomes both the label
     * text and the totalCoins baseline.
     */
    fun setCoinBalance(coins: String) {
        totalCoins = coins.toInt()
        findViewById<TextView>(R.id.tvCointBalance).text = "$coins"
    }

    /**
     * Swaps the gift grid for the streamer list. Entries are appended, so repeated calls
     * accumulate, and loginResponse must carry a userId or the !! throws.
     */
    fun showStreamers(streamers: ArrayList<SendGiftUserListModel>) {
        Log.d("AppLog == ", "getStreamsList == 5")
        findViewById<Group>(R.id.giftGroup).visibility = View.GONE
        findViewById<Group>(R.id.streamersGroup).visibility = View.VISIBLE
        this.streamers.addAll(streamers)
        findViewById<RecyclerView>(R.id.rvStreamers).adapter = SendGiftAdapter(context,
            this.streamers,  loginResponse?.userId!!)
    }
}
