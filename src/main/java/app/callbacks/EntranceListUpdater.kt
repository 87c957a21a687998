/*
 * Shows either the entrance-effect list or its empty-state text. effects must be non-null, since
 * it is dereferenced with !!.
 */
package app.callbacks

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zennevan.EntranceEffectActivity
import com.zennevan.R

class EntranceListUpdater(private val activity : EntranceEffectActivity) : Runnable
{
    override fun run()
    {
        if(activity.effects!!.size>0)
        {
            val noData = activity.findViewById<AppCompatTextView>(R.id.noData)
            noData.visibility = View.GONE
            // The adapter is created and attached once, on the first non-empty update. Later runs
            // only notify it of changes.
            if(activity.adapter==null)
            {
                activity.adapter = EntranceEffectAdapter(activity.effects!!,activity)
                val recyclerView : RecyclerView = activity.findViewById(R.id.recyclerView)
                recyclerView.adapter = activity.adapter
            }
            else
            {
                activity.adapter?.notifyDataSetChanged()
            }
        }
        else
        {
            val noData = activity.findViewById<AppCompatTextView>(R.id.noData)
            noData.visibility = View.VISIBLE
        }
    }
}
