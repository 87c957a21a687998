/*
 * Shows the user's referral code and a paged referral history loaded over the socket, and lets the
 * user share the code. Each onResume, after a 500 ms delay, resets paging to page 1, requests the
 * details and replaces the scroll listener, which receives this activity and its paging fields.
 * Replies to "getReferralDetails" either replace the list (page 1) or append to it, and mark the
 * end when a page comes back empty. Sharing sends a text intent once shareText and the code are
 * set. Otherwise it builds a short dynamic link whose result is handled by InviteLinkListener.
 */
package com.zennevan

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BaseActivity
import app.callbacks.InviteLinkListener
import app.callbacks.InviteScrollListener
import app.callbacks.RemoveLoadingRowTask
import app.core.adapters.ReferralHistoryAdapter
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.ReferralHistoryModel
import kotlinx.android.synthetic.main.activity_invite.*
import org.json.JSONObject

class InviteActivity : BaseActivity() {

    var layoutManager: LinearLayoutManager? = null
    var referralHistory = ArrayList<ReferralHistoryModel>()
    var adapter: ReferralHistoryAdapter? = null
    var referralCode: String = ""
    /**
     * Pages are 1-based. requestReferralDetails sends this value as the string "page_no".
     */
    var currentPage = 1
    var totalCount = 0
    var lastPage = 0
    var pageSize = 10
    var totalPages = 0
    /**
     * Cleared on resume and after a non-empty reply is shown.
     */
    var isLoading = false
    /**
     * Set when a page returns no rows, and cleared on each resume.
     */
    var hasNoMoreData = false
    var shareText: String? = null
    private var scrollListener: InviteScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)

        back_icon.setOnClickListener(NavShareClickListener(this))

        shareIv.setOnClickListener(NavShareClickListener(this))

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // 1 is RecyclerView.VERTICAL, so this repeats the orientation given to the constructor.
        layoutManager!!.setOrientation(1)
        recyclerView.layoutManager = layoutManager
    }

    /**
     * Takes an Activity but casts it to InviteActivity for sharing, so it is only constructed with
     * this activity.
     */
    private class NavShareClickListener(private val activity: Activity) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view?.getId()) {
                R.id.back_icon -> {
                    activity.onBackPressed()
                }
                R.id.shareIv -> {
                    // With code "AB12", the shared text is "Here is referral code AB12, " followed
                    // by shareText.
                    if ((activity as InviteActivity).shareText != null && (activity as InviteActivity).referralCode != "") {
                        val shareIntent = Intent()
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Here is referral code ${activity.referralCode}, ${activity.shareText}")
                        shareIntent.type = "text/plain"
                        activity.startActivity(shareIntent)
                    } else {
                        // This branch only requests a link and opens no share sheet here.
                        shareReferralLink(activity)
                    }
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The no-argument Handler uses the calling thread's Looper. Because onResume runs on the
        // main thread, the reload runs there after 500 ms.
        Handler().postDelayed({
            currentPage = 1
            hasNoMoreData = false
            isLoading = false
            requestReferralDetails(this)
            // The old listener is removed before a new one is added, so repeated resumes do not
            // stack listeners.
            scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
            scrollListener = InviteScrollListener(this)
            recyclerView?.addOnScrollListener(scrollListener!!)
        }, 500)
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        val jsonObject = JSONObject(response)
        val code = jsonObject.getInt("code")

        when (jsonObject.getString("method_name")) {
            "getReferralDetails" -> {
                this@InviteActivity.runOnUiThread {
                    if (code == 1) {
                        // Already on the UI thread, so runOnUiThread runs this task at once,
                        // before the response is parsed.
                        this@InviteActivity.runOnUiThread(RemoveLoadingRowTask(this@InviteActivity))
                        val dataJson = jsonObject.getJSONObject("data")
                        referralCode = dataJson.getString("referralCode")
                        sharecode.text = referralCode
                        val referralHistoryJson = jsonObject.getJSONObject("data").getJSONArray("referralHistory").toString()
                        val referralList: ArrayList<ReferralHistoryModel> = Gson().fromJson(referralHistoryJson, ReferralHistoryListType().type)
                        if (jsonObject.getJSONObject("data").has("total_count")) {
                            val total = jsonObject.getJSONObject("data").getString("total_count")
                            // "total_count" arrives as a string. toInt throws if it is not a whole
                            // number.
                            totalCount = total.toInt()
                        }
                        // Clearing on page 1 makes a resume refresh replace the old rows instead
                        // of appending duplicates.
                        if (currentPage == 1) {
                            referralHistory.clear()
                        }
                        if (referralList.isNotEmpty()) {
                            referralHistory.addAll(referralList)
                        } else {
                            // An empty page marks the end of the data but leaves the existing rows
                            // in place.
                            hasNoMoreData = true
                        }
                        if (referralHistory.size > 0) {
                            noData.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            // isLoading is reset only on this path. When the list stays empty, it
                            // keeps its previous value.
                            isLoading = false
                            if (referralHistory.size > 0) {
                                if (adapter == null) {//do not reinitialize the adopter if already present
                                    adapter =
                                        ReferralHistoryAdapter(this@InviteActivity, referralHistory)
                                    recyclerView.adapter = adapter
                                } else {
                                    adapter!!.notifyDataSetChanged()//update the item count
                                }
                            }
                            // A link request is made after every successful non-empty load.
                            shareReferralLink(this@InviteActivity)
                        } else {
                            noData.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    class ReferralHistoryListType : TypeToken<ArrayList<ReferralHistoryModel>>()

    companion object {
        const val DEFAULT_VALUE = 0

        fun requestReferralDetails(activity: InviteActivity) {
            val jsonObject = JSONObject()
            jsonObject.put("page_no", "" + activity.currentPage)
            // The fourth emit argument is true only for the first page.
            val showGlobally = if (activity.currentPage == 1) true else false
            BaseActivity.socketManager?.emit("getReferralDetails", "response", jsonObject, showGlobally, false, activity)
        }

        fun shareReferralLink(activity: InviteActivity) {
            // Builds a short dynamic link from the configured scheme, host and path
            val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme(activity.getString(R.string.config_scheme))
                .authority(activity.getString(R.string.config_host))
                .appendPath(activity.getString(R.string.config_path_service))
            val path = uriBuilder.build()
            dynamicLink.setLink(path)
            dynamicLink.setDomainUriPrefix("https://sample.example")
            dynamicLink.setAndroidParameters(DynamicLink.AndroidParameters.Builder("com.example.sample").build())

            // Passing the activity ties the completion listener to the activity's lifecycle. The
            // link result is delivered to InviteLinkListener.
            dynamicLink.buildShortDynamicLink().addOnCompleteListener(activity, InviteLinkListener(activity))
        }
    }
}
