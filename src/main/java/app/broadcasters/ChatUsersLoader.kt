/*
 * Runnable that merges one page of chat users from a JSON array into the owner's list and updates
 * the screen. An empty page marks the end of paging, and page 1 restarts the list. It then either
 * refreshes the existing adapter or builds and attaches a new one.
 */
package app.broadcasters

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ChatAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.ChatUserModel
import com.zennevan.R
import org.json.JSONArray

class ChatUsersLoader(val owner: MessagesFragment, val response: JSONArray) : Runnable {
    override fun run() {
        val list: ArrayList<ChatUserModel> = Gson().fromJson(response.toString(), ChatUserListType().type)

        // An empty page sets reachedEnd, telling the owner there is nothing more to fetch.
        if (list.size <= 0) {
            owner.reachedEnd = true
        }

        // Page 1 replaces earlier results instead of appending to them.
        if (owner.pageNumber == 1) {
            owner.users.clear()
        }
        owner.users.addAll(list)

        if (owner.users.size > 0) {
            owner.requireView().findViewById<AppCompatTextView>(R.id.noData).visibility = View.GONE
            // On page 1 a fresh adapter is built and attached even if one exists; later pages only
            // refresh the current one.
            if (owner.adapter != null && owner.pageNumber != 1) {
                owner.adapter!!.notifyDataSetChanged()
            } else {
                owner.adapter = ChatAdapter(owner.host!!, owner.users, owner)
                owner.requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(owner.adapter)
            }
        } else {
            // With no users at all, the empty-state text is shown instead of the list.
            owner.adapter?.notifyDataSetChanged()
            owner.requireView().findViewById<AppCompatTextView>(R.id.noData).visibility = View.VISIBLE
        }
    }

    class ChatUserListType : TypeToken<List<ChatUserModel>>()
}
