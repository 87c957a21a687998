/*
 * Shows ranked users in four categories and three time ranges, with the top three on a podium and
 * the rest in a RecyclerView. Requests go out through socketManager carrying the current type and
 * duration. onMessageReceived parses a getLeaderBoard reply into users, binds the podium from
 * users[0] to users[2], and gives the remaining entries to a fresh LeaderBoardAdapter. Tabs, range
 * labels and follow buttons change type, duration or follow state and send another request. A
 * Timer started in onCreate and cancelled in onDestroy runs a repeating task beside an advert
 * ViewPager.
 */
package com.zennevan

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.LeaderBoardModel
import com.zennevan.Model.LoginResponse

import app.adapters.AdvertPagerAdapter
import app.callbacks.adapters.LeaderBoardAdapter
import app.callbacks.BaseActivity
import app.callbacks.HandlerTimerTask
import app.callbacks.LeaderBoardAutoScroll
import app.callbacks.LeaderBoardPageChangeListener
import app.callbacks.LoadUserSessionTask
import app.callbacks.listeners.RecyclerItemListener

import java.util.Timer

import org.json.JSONObject

/**
 * Implements RecyclerItemListener. onItemDataClick takes positions into remainingUsers, the list
 * given to the adapter.
 */
class LeaderBoardActivity : BaseActivity(), RecyclerItemListener {
    /**
     * Full ranked list from the last reply that had data. ButtonClickListener reads and edits
     * entries 0 to 2 directly.
     */
    var users = ArrayList<LeaderBoardModel>()
    /**
     * Entries from index 3 onward of users, shown in the RecyclerView. It is empty when there are
     * three or fewer users.
     */
    private var remainingUsers = ArrayList<LeaderBoardModel>()
    private var leaderBoardAdapter: LeaderBoardAdapter? = null
    internal var selectedPosition = 0
    internal var loginResponse: LoginResponse? = null
    private var refreshTimer: Timer? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Category sent as type: "1" to "4" for tab positions 0 to 3.
     */
    var type = "1"
    /**
     * Range sent as duration: "1" daily, "2" weekly, "3" monthly, as set by ButtonClickListener.
     */
    var duration = "1"
    internal var visibleLimit = 7

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created on the main thread inside onCreate, so it is bound to the main looper.
        val handler = Handler()
        val update = LeaderBoardAutoScroll(this)
        // Timer.schedule takes both values in milliseconds, so the first run comes after 500 ms.
        val initialDelaySec = 500L // first execution delay
        val periodSec = 3000L // repeat every 3 seconds
        setContentView(R.layout.activity_leaderboard)

        findViewById<AppCompatImageView>(R.id.back_icon).setOnClickListener(ButtonClickListener(0, this))
        // onCreate already runs on the main thread, so runOnUiThread runs the task at once rather
        // than posting it.
        runOnUiThread(LoadUserSessionTask(this))
        // The podium starts hidden until a reply with data arrives. INVISIBLE keeps the layout
        // space, unlike the GONE used for the list below.
        bindFirstUser(View.INVISIBLE)
        bindSecondUser(View.INVISIBLE)
        bindThirdUser(View.INVISIBLE)

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.visibility = View.GONE
        val tabs: TabLayout = findViewById(R.id.tabs)
        // Create tabs and add them to the TabLayout
        val givers = tabs.newTab()
        givers.setText(getString(R.string.givers))
        // The second argument is true only while the TabLayout is empty, so the first tab added
        // (givers) starts selected.
        tabs.addTab(givers, tabs.tabCount == 0)
        val streamers = tabs.newTab()
        streamers.setText(getString(R.string.streamers))
        tabs.addTab(streamers, tabs.tabCount == 0)
        val earners = tabs.newTab()
        earners.setText(getString(R.string.earners))
        tabs.addTab(earners, tabs.tabCount == 0)
        val rechargers = tabs.newTab()
        rechargers.setText(getString(R.string.rechargers))
        tabs.addTab(rechargers, tabs.tabCount == 0)
        val onTabSelectedListener =object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Maps tab position to type. A null tab or any other position leaves type
                // unchanged, but fetchLeaderBoard still runs.
                if (tab != null && tab.position == 0) {
                    type = "1"
                } else if (tab != null && tab.position == 1) {
                    type = "2"
                } else if (tab != null && tab.position == 2) {
                    type = "3"
                } else if (tab != null && tab.position == 3) {
                    type = "4"
                }
                fetchLeaderBoard()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Not used
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Not used
            }
        }

        // The listener is added after the tabs, so the first tab's initial selection triggers no
        // fetch. The explicit fetchLeaderBoard later in onCreate covers the first load.
        tabs.addOnTabSelectedListener(onTabSelectedListener)


        // Each range label and podium follow button gets its own ButtonClickListener: 1 to 3 for
        // the ranges, 4 to 6 for the podium slots.
        findViewById<AppCompatTextView>(R.id.daily).setOnClickListener(ButtonClickListener(1, this))
        findViewById<AppCompatTextView>(R.id.weekly).setOnClickListener(ButtonClickListener(2, this))
        findViewById<AppCompatTextView>(R.id.monthly).setOnClickListener(ButtonClickListener(3, this))

        findViewById<AppCompatButton>(R.id.followFirst).setOnClickListener(ButtonClickListener(4, this))
        findViewById<AppCompatButton>(R.id.followSecond).setOnClickListener(ButtonClickListener(5, this))
        findViewById<AppCompatButton>(R.id.followThird).setOnClickListener(ButtonClickListener(6, this))

        // Access the tabs within the TabLayout
        val font = ResourcesCompat.getFont(this, R.font.dmsans_medium)
        // Walks TabLayout's child views: its first child holds one ViewGroup per tab, and each
        // TextView inside gets the font. The casts throw ClassCastException if a child is not a
        // ViewGroup.
        val tabStrip = tabs.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount) {
            val tab = tabStrip.getChildAt(i) as ViewGroup
            for (j in 0 until tab.childCount) {
                val child = tab.getChildAt(j)
                if (child is TextView) {
                    child.typeface = font
                }
            }
        }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        layoutManager.setOrientation(1)
        recyclerView.layoutManager = layoutManager
        // First load, using the default type "1" and duration "1".
        fetchLeaderBoard()
        val adapter = AdvertPagerAdapter(this)
        val viewPager: ViewPager = findViewById(R.id.card)
        viewPager.adapter = adapter
        findViewById<ViewPager>(R.id.card).addOnPageChangeListener(LeaderBoardPageChangeListener(this))
        refreshTimer = Timer()
        // Timer runs tasks on its own background thread, so the task is given the main-thread
        // handler along with the update.
        refreshTimer!!.schedule(HandlerTimerTask(handler, update), initialDelaySec, periodSec)
    }

    override fun onDestroy() {
        // Cancelling stops further scheduled runs, so the Timer thread does not keep firing after
        // the activity is gone.
        refreshTimer?.cancel()
        super.onDestroy()
    }

    /**
     * The payload carries the target id, with "1" to follow or "0" to unfollow. A
     * followUnfollowUser message is shown as a toast in onMessageReceived.
     */
    fun sendFollowRequest(id: String, isFollow: String) {
        val jsonObject = JSONObject()
        jsonObject.put("followed_user_id", id)
        jsonObject.put("is_follow", isFollow)
        socketManager?.emit("followUnfollowUser", "response", jsonObject, true, false, this)
    }

    /**
     * type and duration are read at call time, so callers must set them first, as the tab listener
     * and ButtonClickListener do.
     */
    fun fetchLeaderBoard() {
        val jsonObject = JSONObject()
        jsonObject.put("type", type)
        jsonObject.put("duration", duration)
        socketManager?.emit("getLeaderBoard", "response", jsonObject, true, false, this)
    }

    /**
     * position indexes remainingUsers, not users, so position 0 is the fourth-ranked user. obj
     * must be a numeric String such as "0" or "1", or toInt throws NumberFormatException.
     */
    override fun onItemDataClick(view: View, position: Int, obj: Any) {
        if (view.id == R.id.followingBtn) {
            val isFollowing = obj as String
            remainingUsers[position].followStatus = isFollowing.toInt()
            leaderBoardAdapter?.notifyDataSetChanged()
            sendFollowRequest("${remainingUsers[position].userId}", isFollowing)
        }
    }

    fun onItemLongClick(view: View, position: Int) {}
    /**
     * getInt and getString throw JSONException when code or method_name is missing, before either
     * branch runs. Messages with any other method_name are ignored.
     */
    override fun onMessageReceived(message: String, responseTag: String) {
        Log.d("response  == ", message)
        val jsonObject = JSONObject(message)
        val code = jsonObject.getInt("code")
        val methodName = jsonObject.getString("method_name")
        when (methodName) {
            "followUnfollowUser" -> {
                // runOnUiThread keeps the toast on the main thread, whichever thread delivers the
                // message.
                runOnUiThread {
                    val message1 = jsonObject.getString("message")
                    Toast.makeText(this, message1, Toast.LENGTH_SHORT).show()
                }
            }

            "getLeaderBoard" -> {
                // Results are shown only when code is 1 and a data key is present. A missing data
                // key or any other code hides the podium and the list.
                runOnUiThread {
                    if (code == 1) {
                        if (jsonObject.has("data")) {
                            val jsonStr = jsonObject.getJSONArray("data").toString()
                            val listType = object : TypeToken<ArrayList<LeaderBoardModel>>() {}.type
                            val tempList =
                                Gson().fromJson<ArrayList<LeaderBoardModel>>(jsonStr, listType)
                            // users is cleared before the new entries go in, so an empty array
                            // leaves it empty and falls to the hidden branch.
                            users.clear()
                            if (tempList.isNotEmpty()) {
                                users.addAll(tempList)
                                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                                // Shows one podium slot per user, up to three. Each bind reads
                                // users at its own index, so slots past the list size must stay
                                // INVISIBLE. Sizes of 3 and above bind all three.
                                if (users.size == 1) {
                                    bindFirstUser(View.VISIBLE)
                                    bindSecondUser(View.INVISIBLE)
                                    bindThirdUser(View.INVISIBLE)
                                } else if (users.size == 2) {
                                    bindFirstUser(View.VISIBLE)
                                    bindSecondUser(View.VISIBLE)
                                    bindThirdUser(View.INVISIBLE)
                                } else if (users.size == 3) {
                                    bindFirstUser(View.VISIBLE)
                                    bindSecondUser(View.VISIBLE)
                                    bindThirdUser(View.VISIBLE)
                                } else if (users.size > 3) {
                                    bindFirstUser(View.VISIBLE)
                                    bindSecondUser(View.VISIBLE)
                                    bindThirdUser(View.VISIBLE)
                                }
                                // Example: with 5 users, remainingUsers copies all 5, then three
                                // removeAt(0) calls drop ranks 1 to 3, leaving users[3] and
                                // users[4]. With 3 or fewer users it stays empty.
                                remainingUsers.clear()
                                if (users.size > 3) {
                                    remainingUsers.addAll(users)
                                    Log.d("Velora == ", "List : ${users.size}  remainUserList : ${remainingUsers.size}")
                                    remainingUsers.removeAt(0)
                                    remainingUsers.removeAt(0)
                                    remainingUsers.removeAt(0)
                                }
                                // A new adapter is built on every reply. The userId passed along
                                // is null if loginResponse is still null.
                                leaderBoardAdapter = LeaderBoardAdapter(this, remainingUsers, this,
                                    loginResponse?.userId)
                                findViewById<RecyclerView>(R.id.recyclerView).adapter = leaderBoardAdapter
                            } else {
                                bindFirstUser(View.INVISIBLE)
                                bindSecondUser(View.INVISIBLE)
                                bindThirdUser(View.INVISIBLE)
                                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            }
                        } else {
                            bindFirstUser(View.INVISIBLE)
                            bindSecondUser(View.INVISIBLE)
                            bindThirdUser(View.INVISIBLE)
                            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        }
                    } else {
                        bindFirstUser(View.INVISIBLE)
                        bindSecondUser(View.INVISIBLE)
                        bindThirdUser(View.INVISIBLE)
                        findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    }
                }
            }


        }
    }

    /**
     * Sets the visibility of every view in the first podium slot. Only when value is not INVISIBLE
     * does it read users[0], so callers must pass INVISIBLE when the list is empty.
     */
    private fun bindFirstUser(value: Int) {
        findViewById<SimpleDraweeView>(R.id.firstUser).visibility = value
        findViewById<AppCompatImageView>(R.id.firstTaj).visibility = value
        findViewById<AppCompatTextView>(R.id.firstUserName).visibility = value
        findViewById<AppCompatButton>(R.id.followFirst).visibility = value
        if (value != View.INVISIBLE) {
            // gender 0 picks the a_pink_person placeholder, and any other value picks a_boy.
            var profile = users[0].gender
            val hierarchy =
                findViewById<SimpleDraweeView>(R.id.firstUser).hierarchy
            // placeholder image depends on the gender
            hierarchy.setPlaceholderImage(
                if (profile != 0) R.drawable.a_boy else R.drawable.a_pink_person
            )
            findViewById<SimpleDraweeView>(R.id.firstUser).setImageURI("${users[0].thumbProfilePicture}".trim())
            findViewById<AppCompatTextView>(R.id.firstUserName).text = "${users[0].username}".trim()
            profile = users[0].followStatus
            val btn = findViewById<AppCompatButton>(R.id.followFirst)
            // Any followStatus other than 0 draws the Following style, and 0 draws "+ Follow".
            if (profile != 0) {
                btn.setBackgroundResource(R.drawable.background_color_accent_stroke)
                btn.setTextColor(resources.getColor(R.color.colorAccent))
                btn.text = "Following"
            } else {
                btn.setBackgroundResource(R.drawable.round_button_white_stroke)
                btn.setTextColor(resources.getColor(R.color.white))
                btn.text = "+ Follow"
            }
            // This runs after the earlier visibility line, so it decides the button's final state.
            // The button is hidden when this slot holds the logged-in user.
            btn.visibility = if (loginResponse?.userId == users[0].userId) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Same binding as bindFirstUser for the second slot, reading users[1]. When shown, it needs at
     * least two users.
     */
    private fun bindSecondUser(value: Int) {
        findViewById<SimpleDraweeView>(R.id.secondUser).visibility = value
        findViewById<AppCompatImageView>(R.id.secondTaj).visibility = value
        findViewById<AppCompatTextView>(R.id.secondUserName).visibility = value
        findViewById<AppCompatButton>(R.id.followSecond).visibility = value
        if (value != View.INVISIBLE) {
            var profile = users[1].gender
            val hierarchy =
                findViewById<SimpleDraweeView>(R.id.secondUser).hierarchy
            // placeholder image depends on the gender
            hierarchy.setPlaceholderImage(
                if (profile != 0) R.drawable.a_boy else R.drawable.a_pink_person
            )
            findViewById<SimpleDraweeView>(R.id.secondUser).setImageURI("${users[1].thumbProfilePicture}".trim())
            findViewById<AppCompatTextView>(R.id.secondUserName).text = "${users[1].username}".trim()
            profile = users[1].followStatus
            val btn = findViewById<AppCompatButton>(R.id.followSecond)
            if (profile != 0) {
                btn.setBackgroundResource(R.drawable.background_color_accent_stroke)
                btn.setTextColor(resources.getColor(R.color.colorAccent))
                btn.text = "Following"
            } else {
                btn.setBackgroundResource(R.drawable.round_button_white_stroke)
                btn.setTextColor(resources.getColor(R.color.white))
                btn.text = "+ Follow"
            }
            btn.visibility = if (loginResponse?.userId == users[1].userId) View.INVISIBLE else View.VISIBLE
        }
    }
    /**
     * Same binding for the third slot, reading users[2]. When shown, it needs at least three
     * users.
     */
    private fun bindThirdUser(value: Int) {
        findViewById<SimpleDraweeView>(R.id.thirdUser).visibility = value
        findViewById<AppCompatImageView>(R.id.thirdTaj).visibility = value
        findViewById<AppCompatTextView>(R.id.thirdUserName).visibility = value
        findViewById<AppCompatButton>(R.id.followThird).visibility = value
        if (value != View.INVISIBLE) {
            var profile = users[2].gender
            val hierarchy =
                findViewById<SimpleDraweeView>(R.id.thirdUser).hierarchy
            // placeholder image depends on the gender
            hierarchy.setPlaceholderImage(
                if (profile != 0) R.drawable.a_boy else R.drawable.a_pink_person
            )
            findViewById<SimpleDraweeView>(R.id.thirdUser).setImageURI("${users[2].thumbProfilePicture}".trim())
            findViewById<AppCompatTextView>(R.id.thirdUserName).text = "${users[2].username}".trim()
            profile = users[2].followStatus
            val btn = findViewById<AppCompatButton>(R.id.followThird)
            if (profile != 0) {
                btn.setBackgroundResource(R.drawable.background_color_accent_stroke)
                btn.setTextColor(resources.getColor(R.color.colorAccent))
                btn.text = "Following"
            } else {
                btn.setBackgroundResource(R.drawable.round_button_white_stroke)
                btn.setTextColor(resources.getColor(R.color.white))
                btn.text = "+ Follow"
            }
            btn.visibility = if (loginResponse?.userId == users[2].userId) View.INVISIBLE else View.VISIBLE
        }
    }

}
