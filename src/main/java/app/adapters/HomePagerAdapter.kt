/*
 * Pages through live-stream screens, building one fragment per stream entry and handing back the
 * stored instance when the pager asks for a position.
 */
package app.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.callbacks.BaseActivity
import app.base.BaseFragment
import app.broadcasters.SingleLiveStreamFragment
import app.livestream.callbacks.AudioStreamingFragment
import com.zennevan.Model.HomeStreamResponseModel

class HomePagerAdapter(activity: BaseActivity) : FragmentStateAdapter(activity) {

    var fragments = ArrayList<BaseFragment>()

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount() = fragments.size

    /**
     * Appends to the existing fragments in input order instead of replacing them, and a null list
     * adds nothing. streaming_type 1 gives a SingleLiveStreamFragment, 0 or any other number gives
     * an AudioStreamingFragment, and null is skipped, so pager positions can differ from the input
     * list's indexes.
     */
    fun populateFragments(comingFragments: ArrayList<HomeStreamResponseModel>?) {

        comingFragments?.let {

            for (i in 0 until comingFragments.size) {

                when (comingFragments[i].streaming_type) {

                    0 -> fragments.add(AudioStreamingFragment())

                    1 -> fragments.add(SingleLiveStreamFragment())

                    null -> {
                    }

                    else -> fragments.add(AudioStreamingFragment())

                }

            }

        }
    }
}
