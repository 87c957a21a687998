/*
 * When the gift pager settles on a page, writes the quantity of that page's selected gift into the
 * tvQty label. If the page has no selected gift, the label is left unchanged.
 */
package app.dialog

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.dialog.GiftSenderBase
import com.zennevan.R

class GiftPageChangeListener(val sheet: GiftSenderBase) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Reads the page from the pager's currentItem instead of the position argument. The
        // quantity is parsed to Int and back, so "01" shows as "1".
        if (sheet.chunkGifts[sheet.findViewById<ViewPager>(R.id.giftViewPager).currentItem].firstOrNull { it.isSelected } != null)
            sheet.findViewById<TextView>(R.id.tvQty).setText((sheet.chunkGifts[sheet.findViewById<ViewPager>(R.id.giftViewPager).currentItem].first { it.isSelected }.gift_quantity)?.toInt().toString())

    }
}
