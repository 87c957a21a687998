/*
 * Shows a two-column grid of interests fetched over the socket, pre-marks the ones the user
 * already has, and sends the chosen ids back. onCreate sets up the grid and emits "getInterests".
 * onMessageReceived appends the returned interests and user interests to the activity's lists,
 * then calls setupInterestList on the UI thread to flag matches and attach the adapter. The Apply
 * button reads the adapter's items and emits "setInterests". A successful reply stores a
 * preference flag, then either closes the screen or opens the dashboard.
 */
package com.zennevan

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks.BaseActivity
import app.adapters.InterestsAdapter
import app.util.SharedPreferenceUtils
import app.decoration.GridSpacingItemDecoration
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.Model.InterestsModel
import com.zennevan.Model.SelectedInterestsModel
import kotlinx.android.synthetic.main.activity_interests.*
import org.json.JSONObject

class InterestActivity : BaseActivity() {


    var adapter : InterestsAdapter? = null
    var interests = ArrayList<InterestsModel>()
    var selectedInterests = ArrayList<SelectedInterestsModel>()
    var layoutManager: LinearLayoutManager? = null

    /**
     * Does nothing while interests is empty, which is the case when onCreate calls it before any
     * response arrives.
     */
    fun setupInterestList() {

        if (interests.isNotEmpty() && interests.size > 0 ) {

            // Compares every selected id with every interest and only ever sets flags to true. For
            // example, selected ids [3, 7] against interests [1, 3, 5] flag only interest 3.
            for (interest in selectedInterests.indices) {

                for (i in interests.indices) {

                    if (selectedInterests[interest].interest_id == interests[i].interest_id) {

                        interests[i].is_selected = true
                    }
                }
            }

            // A new adapter is built on each call. The Apply handler reads its items, so selection
            // state lives in these same model objects.
            adapter = InterestsAdapter(this@InterestActivity, interests)
            recyclerView.adapter = adapter
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interests)

        actionbar_title.setText(R.string.yourinterst)

        // The back icon is shown only when the extra is present and true. Otherwise it keeps its
        // layout visibility.
        if (intent != null && intent.hasExtra("isFromSettings") && intent.getBooleanExtra("isFromSettings", false)) {

            back_icon.visibility = View.VISIBLE
        }

        back_icon.setOnClickListener(ButtonClickListener(this))

        btnApply.setOnClickListener(ButtonClickListener(this))

        // A GridLayoutManager can be stored here because it extends LinearLayoutManager. The span
        // count of 2 matches the spacing decoration's column count.
        layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2,50,true))
        recyclerView.layoutManager = layoutManager

        val jsonObject = JSONObject()
        // The request body is empty. The reply comes back through onMessageReceived with
        // method_name "getInterests".
        BaseActivity.socketManager?.emit("getInterests", "response", jsonObject, true, false, this)

        setupInterestList()
    }

    override fun onMessageReceived(response: String, responseTag: String) {
        Log.d("response  == ", response)
        // org.json throws if the response is not a JSON object or has no integer "code".
        val jsonObject = JSONObject(response)
        val code = jsonObject.getInt("code")

        // Routing uses the method_name in the body, not responseTag.
        when (jsonObject.getString("method_name")) {

            "getInterests" -> {

                if (code == 1) {

                    if (jsonObject.has("data")) {

                        // The TypeToken subclasses carry the generic list type that Gson needs to
                        // build typed lists.
                        val array: ArrayList<InterestsModel> = Gson().fromJson(jsonObject.getJSONObject("data").getJSONArray("interests").toString(), InterestsListType().type)
                        val arraySelected: ArrayList<SelectedInterestsModel> = Gson().fromJson(jsonObject.getJSONObject("data").getJSONArray("userInterests").toString(), SelectedInterestsListType().type)

                        // New results are appended to the existing lists rather than replacing
                        // them.
                        if (arraySelected.isNotEmpty()) {

                            selectedInterests.addAll(arraySelected)
                        }

                        if (array.isNotEmpty()) {

                            interests.addAll(array)
                        }

                        if (interests.isNotEmpty() && interests.size > 0 ) {

                            // The RecyclerView is shown and filled on the UI thread.
                            this@InterestActivity.runOnUiThread {
                                recyclerView.visibility = View.VISIBLE
                                setupInterestList()
                            }
                        }
                    }
                } else {

                    // On failure, the server's "message" text is shown instead of the grid.
                    this@InterestActivity.runOnUiThread {
                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            "setInterests" -> {

                if (code == 1) {

                    // A success stores "1" under "is_interest" before navigating.
                    SharedPreferenceUtils.getInstance(this).putString("is_interest", "1")

                    // When the extra is present but false, neither branch finishes, and the
                    // activity stays open.
                    if (intent != null && intent.hasExtra("isFromSettings")) {

                        if (intent.getBooleanExtra("isFromSettings", false)) {

                            finish()
                        }

                    } else {

                        // Without the extra, the dashboard is opened with isFromSplash set, and
                        // this screen is closed.
                        startActivity(Intent(this, DashBoardActivity::class.java).putExtra("isFromSplash", true))
                        finish()
                    }

                }
            }
        }
    }

    class ButtonClickListener(private val activity: InterestActivity) : View.OnClickListener {

        override fun onClick(view: View) {

            when (view.id) {

                R.id.back_icon -> {

                    activity.onBackPressed()
                }

                R.id.btnApply -> {

                    val interestsAdapter = activity.adapter

                    if (interestsAdapter != null) {

                        val selectedInterests = interestsAdapter.items!!

                        val total_length = selectedInterests.size

                        var selectedInterestIds = ""

                        // Builds a comma-separated id string from the selected items. For ids 2, 5
                        // and 9 with 2 and 9 selected, the result is "2,9".
                        for (i in 0 until total_length) {

                            if (selectedInterests[i].is_selected) {

                                if (selectedInterestIds != "") {

                                    selectedInterestIds = "$selectedInterestIds,${selectedInterests[i].interest_id}"
                                } else {

                                    selectedInterestIds = "${selectedInterests[i].interest_id}"
                                }
                            }
                        }

                        Log.d("App == ", "selectedInterestIds == $selectedInterestIds")

                        // An empty string means no item was selected, so nothing is sent.
                        if (selectedInterestIds.trim() != "") {

                            val jsonObject = JSONObject()
                            jsonObject.put("interests", selectedInterestIds)
                            BaseActivity.socketManager?.emit("setInterests", "response", jsonObject, true, false, activity)

                        } else {

                            Toast.makeText(activity, "Please select at least one interest", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    class InterestsListType : TypeToken<ArrayList<InterestsModel>>()
    class SelectedInterestsListType : TypeToken<ArrayList<SelectedInterestsModel>>()

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
