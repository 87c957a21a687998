/*
 * Supplies ViewPager2 with one AudioStreamingFragment per stream entry. The entries only set the
 * page count, because no stream data is handed to the fragments.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.callbacks.BaseActivity
import app.livestream.callbacks.AudioStreamingFragment
import com.zennevan.Model.HomeStreamResponseModel

class HomeStreamAdapter internal constructor(activity: BaseActivity) : FragmentStateAdapter(activity) {
    val fragments = ArrayList<AudioStreamingFragment>()

    fun setStreams(streamsList: ArrayList<HomeStreamResponseModel>?) {
        // A null list returns at once and leaves fragments unchanged. Each call appends new
        // fragments after the existing ones rather than replacing them.
        for (model in streamsList?: return) {
            fragments.add(AudioStreamingFragment())
        }
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the stored instance, so a position always maps to the same fragment object
        // created in setStreams.
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
