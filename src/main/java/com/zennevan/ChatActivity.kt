/*
 * Shows a one-to-one chat with the user passed in the launch intent and exchanges messages with
 * the server over `socketManager`. `loadMessages` asks for a page of history. `onClick` sends
 * typed text. Replies return through `onMessageReceived`, keyed by `method_name`. That method
 * fills `messages` (newest at index 0) and calls `refreshAdapter` to redraw. `pageNo`, `isLoading`
 * and `hasNoMore` hold the paging state that the scroll listener and the response handler share.
 * Every list or view change is posted with `runOnUiThread`.
 */
package com.zennevan

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.ChatMessage
import com.zennevan.Model.ChatUserModel
import com.zennevan.Model.LoginResponse
import app.callbacks.BaseActivity
import app.callbacks.ChatLayoutUpdater
import app.callbacks.ChatMenuListener
import app.callbacks.ChatScrollListener
import app.callbacks.ChatUserLoader
import app.callbacks.KeyboardScrollListener
import app.callbacks.adapters.ChatMessageAdapter
import kotlinx.android.synthetic.main.activity_chat.*
import org.json.JSONObject

class ChatActivity : BaseActivity(), View.OnClickListener {

    var adapter: ChatMessageAdapter? = null
    var loginResponse: LoginResponse? = null
    var fromNotification = false
    var totalCount = 0
    var lastPosition = 0
    /**
     * Set true when a history request goes out and back to false when any `getMessages` reply
     * arrives, whether it succeeded or failed.
     */
    var isLoading = false
    /**
     * Set true when a page comes back empty or has no `messages` key. Nothing in this class sets
     * it back to false.
     */
    var hasNoMore = false
    var layoutManager: LinearLayoutManager? = null
    /**
     * When this is 1, a `getMessages` reply replaces the list instead of appending to it, and
     * `refreshAdapter` builds a new adapter instead of notifying the old one.
     */
    var pageNo = 1
    var chatUser: ChatUserModel? = null
    /**
     * Newest entries go in at index 0, which is also the position the list scrolls to after an
     * insert.
     */
    var messages = ArrayList<ChatMessage>()
    var pageSize = 15
    /**
     * Holds the trimmed text of the last send until the server confirms it.
     */
    private var sentText = ""

    companion object {
        // true while the chat screen is not in the foreground
        var isPaused = true
    }

    /**
     * Sends the partner's id and the current page number. `flag` is passed through to `emit`
     * unchanged, and the reply comes back as a `getMessages` response.
     */
    fun loadMessages(flag: Boolean) {
        isLoading = true
        val obj = JSONObject()
        try {
            obj.put("sender_id", "${chatUser?.user_id}")
            obj.put("page_no", pageNo)
            socketManager?.emit("getMessages", "response", obj, flag, false, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On page 1, or before any adapter exists, it attaches a fresh adapter over `messages` and
     * scrolls to the top. On later pages it only notifies the existing adapter, so the scroll
     * position is kept.
     */
    fun refreshAdapter() {
        runOnUiThread {
            if (adapter != null && pageNo != 1)
                adapter?.notifyDataSetChanged()
            else {
                adapter = ChatMessageAdapter(this@ChatActivity, messages)
                rvChat.adapter = adapter
                if (layoutManager?.getItemCount()!! > 0)
                    layoutManager?.scrollToPosition(0)
            }
        }
    }

    override fun onBackPressed() {
        // When the screen was opened from a notification, it opens the dashboard first so the user
        // does not leave the app. The screen finishes in both cases.
        if (fromNotification) {
            val intent = Intent(this@ChatActivity, DashBoardActivity::class.java)
            intent.putExtra("isFromNotification", fromNotification)
            startActivity(intent)
        }
        finish()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imgMore -> {
                val popup = PopupMenu(this@ChatActivity, view!!)
                popup.menuInflater.inflate(R.menu.popup_menu_report_block, popup.menu)

                // Menu item clicks are handled by `ChatMenuListener` with this activity passed in.
                popup.setOnMenuItemClickListener(ChatMenuListener(this))

                popup.show()
            }
            R.id.imgProfile -> {
                // The profile screen opens only once the partner's id is known.
                if (chatUser?.user_id != null) {
                    val intent = Intent(this@ChatActivity, ProfileDetailActivity::class.java)
                    intent.putExtra("user_id", "${chatUser?.user_id}")
                    startActivity(intent)
                }
            }
            R.id.back_icon -> {
                onBackPressed()
            }
            R.id.imgSendMessage -> {
                // Blank or whitespace-only input is rejected with a toast and nothing is sent.
                if (TextUtils.isEmpty(edtMessage.text.toString().trim())) {
                    Toast.makeText(this@ChatActivity, getString(R.string.enterMessage), Toast.LENGTH_SHORT).show()
                    return
                }

                // When offline, the send is dropped without any message to the user.
                if (isNetworkAvailable(this)) {
                    val obj = JSONObject()
                    try {
                        obj.put("receiver_id", chatUser?.user_id)
                        sentText = edtMessage.text.toString().trim()
                        obj.put("message", sentText)
                        // The field is not cleared here. The "sendMessage" response uses the
                        // text kept in sentText to build the local copy.
                        socketManager?.emit("sendMessage", "response", obj, false, true, this)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        // Called from `onCreate` on the main thread, `runOnUiThread` runs `ChatUserLoader` at
        // once, before the intent extras below are read.
        runOnUiThread(ChatUserLoader(this))

        imgProfile.visibility = View.VISIBLE
        back_icon.visibility = View.VISIBLE
        imgMore.visibility = View.VISIBLE
        tv_actionbar_title.visibility = View.VISIBLE

        if (intent.hasExtra("userData")) {
            // Throws if the `userData` extra is not a `ChatUserModel`.
            chatUser = intent.getParcelableExtra<Parcelable>("userData") as ChatUserModel
        }

        if (intent.hasExtra("isFromNotification")) {
            fromNotification = intent.getBooleanExtra("isFromNotification", false)
        }

        tv_actionbar_title.text = "${chatUser?.username}"

        // Gender 0 gets the girl placeholder. Any other value, or a missing `chatUser`, gets the
        // boy placeholder.
        if (chatUser != null && chatUser?.gender == 0)
            imgProfile.hierarchy.setPlaceholderImage(R.drawable.pro_dummy_girl)
        else
            imgProfile.hierarchy.setPlaceholderImage(R.drawable.dummy_boy_profile)

        if (chatUser?.thumb_profile_picture != null) {
            // An empty URL string is skipped so the placeholder stays visible.
            if (chatUser?.thumb_profile_picture?.length!! > 0) {
                imgProfile.setImageURI(chatUser?.thumb_profile_picture)
            }
        }

        back_icon.setOnClickListener(this)
        imgMore.setOnClickListener(this)
        imgProfile.setOnClickListener(this)

        layoutManager = LinearLayoutManager(this@ChatActivity, RecyclerView.VERTICAL, false)
        layoutManager?.setOrientation(1)
        runOnUiThread(ChatLayoutUpdater(this, true))

        imgSendMessage.setOnClickListener(this)
        rvChat.addOnScrollListener(ChatScrollListener(this))

        mainLayout.viewTreeObserver.addOnGlobalLayoutListener(KeyboardScrollListener(this))

        // The first page is requested only when a network is available at creation. Nothing here
        // retries later.
        if (isNetworkAvailable(this@ChatActivity)) {
            loadMessages(true)
        }

        // Any touch on the root layout hides the keyboard. Returning true consumes the event.
        mainLayout.setOnTouchListener { view, motionEvent ->
            try {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            true
        }
    }

    override fun onPause() {
        super.onPause()
        // `isPaused` is stored in the companion object, so every chat screen shares it and the
        // last lifecycle call wins.
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
    }

    /**
     * Parses the reply on the calling thread and throws if `code` or `method_name` is missing.
     * Work that touches the list or the views is posted to the UI thread.
     */
    override fun onMessageReceived(response: String, responseTag: String) {

        Log.e("Tag", "response == $response")
        val obj = JSONObject(response)
        val code = obj.getInt("code")
        val methodName = obj.getString("method_name")
        val message = obj.optString("message")

        when (methodName) {
            "sendMessage" -> {
                runOnUiThread {
                    if (code == 1) {
                        val newMessage = ChatMessage()
                        // Stored in seconds, not milliseconds: 1700000000123 ms becomes
                        // 1700000000.
                        newMessage.createdDate = System.currentTimeMillis() / 1000
                        newMessage.chatId = chatUser!!.chat_id
                        // The text as it was sent. The field is cleared below only if it still
                        // holds that text.
                        newMessage.message = sentText
                        newMessage.senderId = loginResponse!!.userId!!
                        newMessage.receiverId = chatUser!!.user_id
                        messages.add(0, newMessage)
                        refreshAdapter()
                        // If the user sent "hi" and then typed "hi there" before the reply
                        // arrived, the newer text stays in the field.
                        if (edtMessage.text.toString().trim() == sentText)
                            edtMessage.setText("")
                        if (layoutManager?.getItemCount()!! > 0)
                            layoutManager?.scrollToPosition(0)
                    }
                }
            }
            "getMessages" -> {
                // Reset before the code is checked, so a failed page does not block the next
                // request.
                isLoading = false

                if (code == 1) {
                    val data = obj.getJSONObject("data")
                    data.optString("total_count").toInt()

                    if (data.has("messages")) {
                        val array = data.optJSONArray("messages")
                        val modelList =
                            Gson().fromJson<ArrayList<ChatMessage>>(array.toString(), object : TypeToken<ArrayList<ChatMessage>>() {}.type)
                        // An empty array marks the end of history, but it is still passed on, so
                        // page 1 ends up as an empty list.
                        if (modelList.size <= 0)
                            hasNoMore = true

                        runOnUiThread {
                            // Clearing inside the posted block keeps the clear and the add
                            // together on the UI thread.
                            if (pageNo == 1) {
                                messages.clear()
                            }

                            messages.addAll(modelList)
                            refreshAdapter()
                        }
                    } else {
                        hasNoMore = true
                    }
                } else {
                    // Mode 0 shows the server's `message` text, which may be empty because it was
                    // read with `optString`.
                    runOnUiThread(ChatToastTask(0, this, message))
                }
            }
            "messageReceived" -> {
                if (code == 1) {
                    val data = obj.getJSONObject("data")
                    val message = Gson().fromJson(data.toString(), ChatMessage::class.java)
                    // Only messages from the open conversation's partner are shown. Messages from
                    // anyone else are ignored here.
                    if (message.senderId == chatUser?.user_id) {
                        runOnUiThread {
                            messages.add(0, message)
                            refreshAdapter()
                            if (layoutManager?.getItemCount()!! > 0)
                                layoutManager?.scrollToPosition(0)
                        }

                        // Marks that partner's messages as read as soon as one arrives while this
                        // screen handles replies.
                        val object1 = JSONObject()
                        object1.put("sender_id", message.senderId)
                        socketManager?.emit("updateReadStatus", "response", object1, false, false, this)
                    }
                }
            }
            "blockUser" -> {
                // Shows the server's message whether or not the block succeeded, since `code` is
                // not checked.
                runOnUiThread(ChatToastTask(1, this, obj))
            }
        }
    }
}
