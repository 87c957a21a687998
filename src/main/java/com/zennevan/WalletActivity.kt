/*
 * Shows a wallet screen with two tabs, coins and blessings, each a fragment held by a
 * TabPagerAdapter behind a ViewPager. Its tab labels are then given a custom font. The back icon
 * hands closing to WalletCloseListener. The order matters: the tabs must exist before the font
 * loop walks the tab strip.
 */
package com.zennevan

import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager

import app.adapters.TabPagerAdapter
import app.callbacks.BaseActivity
import app.callbacks.WalletCloseListener
import app.broadcasters.WalletCoinsFragment
import app.broadcasters.WalletFragment

import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity() {

    private var pagerAdapter: TabPagerAdapter? = null
    private var coinsFragment: WalletCoinsFragment? = null
    private var blessingsFragment: WalletFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wallet)

        val back_icon: AppCompatImageView = findViewById(R.id.back_icon)
        back_icon.setOnClickListener(WalletCloseListener(this))

        // setupWithViewPager followed by setting the adapter makes TabLayout rebuild its tabs from
        // the adapter's page titles, so the labels shown come from addTab below.
        tabs1.addTab(tabs1.newTab().setText(getString(R.string.coins)))
        tabs1.addTab(tabs1.newTab().setText(getString(R.string.blessings)))

        val manager: FragmentManager = supportFragmentManager
        pagerAdapter = TabPagerAdapter(manager)
        coinsFragment = WalletCoinsFragment()
        blessingsFragment = WalletFragment()

        // Tab order here sets page order: coins at 0 and blessings at 1.
        pagerAdapter!!.addTab(coinsFragment!!, getString(R.string.coins))
        pagerAdapter!!.addTab(blessingsFragment!!, getString(R.string.blessings))

        tabs1.setupWithViewPager(view_pager)
        // With only two pages, both fragments stay created while switching between them.
        view_pager.offscreenPageLimit = 2
        view_pager.adapter = pagerAdapter

        // Apply the custom font to the text of every tab
        val mTabStrip = tabs1.getChildAt(0) as ViewGroup

        val typeface: Typeface? = ResourcesCompat.getFont(this, R.font.dmsans_medium)

        // Each tab view's direct children are checked, and only TextViews get the font. If getFont
        // returns null, the labels get the default typeface.
        for (j in 0 until mTabStrip.childCount) {
            val tabView = mTabStrip.getChildAt(j) as ViewGroup
            for (i in 0 until tabView.childCount) {
                val tabViewChild = tabView.getChildAt(i)
                if (tabViewChild is TextView) {
                    tabViewChild.typeface = typeface
                }
            }
        }
    }
}
