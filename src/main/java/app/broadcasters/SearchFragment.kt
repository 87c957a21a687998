/*
 * Lets the user find live streams by typed text or by interest, and open one. onViewCreated sets
 * up the interest and result grids, requests the interest list over socketManager, wires the
 * search controls and a keyboard-hiding touch handler, and starts a Timer for the advert pager.
 * Each request is emitted with this fragment as its listener. onMessageReceived switches on the
 * reply's method_name, refills the shared interests or streamResults list, and changes which of
 * the interest grid, advert pager, result grid and nodata text is visible. Tapping an interest
 * sends an interest search, and tapping a result opens a video or audio stream activity.
 */
package app.broadcasters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennevan.InviteActivity
import com.zennevan.Model.HomeStreamResponseModel
import com.zennevan.Model.InterestsModel
import com.zennevan.Model.SelectedInterestsModel
import com.zennevan.R
import com.zennevan.livestream.ui.LiveAudioStreamActivity
import com.zennevan.livestream.ui.LiveVideoStreamActivity
import app.callbacks.BaseActivity
import app.adapters.AdvertPagerAdapter
import app.adapters.BroadcasterAdapter
import app.adapters.InterestsAdapter
import app.base.BaseFragment
import app.callbacks.listeners.RecyclerItemListener
import app.decoration.ItemSpacingDecoration
import java.util.Locale
import java.util.Timer
import org.json.JSONObject

/**
 * The fragment passes itself as the listener to its adapters and as the last argument of every
 * emit, so item taps arrive in onItemDataClick and socket replies in onMessageReceived.
 */
class SearchFragment : BaseFragment(), View.OnClickListener,
    RecyclerItemListener {
    /**
     * A new Timer is created in each onViewCreated and cancelled in onDestroyView. It is not
     * reused because a cancelled Timer cannot be scheduled again.
     */
    var searchTimer: Timer? = null
    var interestsAdapter: InterestsAdapter? = null
    var interestsLayoutManager: GridLayoutManager? = null
    var searchLayoutManager: GridLayoutManager? = null
    var hostActivity: BaseActivity? = null
    var searchResultAdapter: BroadcasterAdapter? = null
    var currentPage = 0
    var cardCount = 7
    val initialDelayMillis: Long = 500 // Initial delay in milliseconds
    val periodMillis: Long = 3000 // Period between executions in milliseconds
    /**
     * Each successful getInterests reply clears and refills this list, then hands it to a new
     * InterestsAdapter.
     */
    var interests = ArrayList<InterestsModel>()
    var selectedInterests = ArrayList<SelectedInterestsModel>()
    /**
     * Both search replies clear and refill this list, so the newest reply replaces the previous
     * results rather than adding to them.
     */
    var streamResults = ArrayList<HomeStreamResponseModel?>()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException for any host that is not a BaseActivity. Later code
        // depends on hostActivity being non-null, since it uses !!.
        hostActivity = context as BaseActivity
    }

    /**
     * Sends a text search for the first page only. The query is trimmed and then lowercased in the
     * default locale, so "  Jazz Night " is sent as "jazz night". Both callers check for blank
     * input before calling.
     */
    fun searchStreams(){
        val obj = JSONObject()
        obj.put("page_no", "1")
        val searchText = requireView().findViewById<AppCompatEditText>(R.id.search_stream)
        obj.put("search_text", searchText.text.toString().trim().lowercase(Locale.getDefault()))
        socketManager?.emit("searchStreaming","response",obj,true,false,this)
    }

    override fun onItemClick(view: View, position: Int) {
        view.id
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the advert task's ticks once the views it works on are gone. The next
        // onViewCreated starts a fresh Timer.
        searchTimer?.cancel()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each grid gets its own two-column vertical manager, because a single layout manager
        // cannot be attached to two RecyclerViews.
        searchLayoutManager = GridLayoutManager(hostActivity!!, 2, RecyclerView.VERTICAL, false)
        val recyclerViewSearchResults = requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult)
        recyclerViewSearchResults.setLayoutManager(searchLayoutManager)
        interestsLayoutManager = GridLayoutManager(hostActivity!!, 2, RecyclerView.VERTICAL, false)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(ItemSpacingDecoration(2, 50, true))
        recyclerView.layoutManager = interestsLayoutManager
        val obj = JSONObject()
        // Requests the interest list as soon as the view exists. The reply fills interests and
        // shows the interest grid.
        socketManager?.emit("getInterests","response",obj,true,false,this)
        requireView().findViewById<ImageView>(R.id.search_icon).setOnClickListener(View.OnClickListener {
            val searchText = requireView().findViewById<AppCompatEditText>(R.id.search_stream)
            // Blank input is refused: a query of only spaces trims to length 0, so a toast is
            // shown and no search is sent.
            if(searchText.text.toString().trim().length>0){
                searchStreams()
            }else{
                Toast.makeText(hostActivity!!,"Search text not be empty!",Toast.LENGTH_SHORT).show()
            }
        })
        requireView().findViewById<ImageView>(R.id.share_icon).setOnClickListener {
            startActivity(Intent(hostActivity!!,InviteActivity::class.java))
        }
        requireView().findViewById<AppCompatEditText>(R.id.search_stream).setOnEditorActionListener(object: TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is handled here. Returning false for any other
                // action leaves it to the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Handle the search button click here
                  if(requireView().findViewById<AppCompatEditText>(R.id.search_stream).text.toString().trim().length>0){
                      searchStreams()
                  }else{
                      Toast.makeText(hostActivity!!, "Search text not be empty!", Toast.LENGTH_SHORT).show()
                  }
                    return true // Consume the event
                }
                return false // Allow the system to handle the event
            }
        })

        //hide the keyboard when the user touches anywhere on the screen
        requireView().findViewById<RelativeLayout>(R.id.mainLayout).setOnTouchListener(object :
            View.OnTouchListener {
            // Returning true claims every touch that reaches the main layout itself. The keyboard
            // is hidden using the touched view's window token, and any exception raised while
            // doing so is only printed.
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val touchedView = v!!
                val context: Context = hostActivity!!
                try {
                    val inputMethodManager = (context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    inputMethodManager.hideSoftInputFromWindow(touchedView.windowToken, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        })


        //adverts
        val pagerAdapter = AdvertPagerAdapter(hostActivity!!)
        requireView().findViewById<ViewPager>(R.id.card).adapter = pagerAdapter
        // Handler() binds to the looper of the calling thread. onViewCreated runs on the main
        // thread, so work posted through this handler runs there and not on the Timer's background
        // thread.
        val handler = Handler()
        val autoScrollTask = CardAutoScrollTask(this)
        requireView().findViewById<ViewPager>(R.id.card).addOnPageChangeListener(PageChangeListener(this))
        searchTimer = Timer()
        // The task first runs about 500 ms after scheduling and then about every 3000 ms (near
        // 500, 3500 and 6500 ms, and so on) until the Timer is cancelled.
        searchTimer?.schedule(DelayedPostTask2(handler,autoScrollTask), initialDelayMillis, periodMillis)
    }
    /**
     * Dispatches on the id of the tapped view. layoutMain with a String starts an interest search,
     * and image with a HomeStreamResponseModel opens that stream. Any other id, or an object of
     * another type, does nothing.
     */
    override fun onItemDataClick(v: View, position: Int, obj: Any) {
        val viewId = v.id // Accessing the ID from the view

        when (viewId) {
            R.id.layoutMain -> {
                if (obj is String) {
                    val selectedInterests = obj
                    val jsonObject = JSONObject().apply {
                        // The String is sent unchanged as the interests value, and only page 1 is
                        // requested.
                        put("interests", selectedInterests)
                        put("page_no", "1")
                    }
                    socketManager?.emit("searchStreamingOnInterests", "response", jsonObject, true, false, this@SearchFragment)
                }
            }
            R.id.image -> {
                if (obj is HomeStreamResponseModel) {
                    val homeStreamResponseModel = obj
                    val intent: Intent
                    // streaming_type is compared as text, so only a value whose string form is "1"
                    // opens the video activity. Anything else goes to the audio activity,
                    // including null, which becomes "null".
                    if (homeStreamResponseModel.streaming_type.toString() == "1") {
                        intent = Intent(hostActivity!!, LiveVideoStreamActivity::class.java)
                    } else {
                        // The app instance is reset only before the audio activity is opened.
                        hostActivity!!.getAppInstance().reset()
                        intent = Intent(hostActivity!!, LiveAudioStreamActivity::class.java)
                    }
                    // Both activities receive the same extras: is_main_BroadCaster is false,
                    // user_id and streaming_mode_type are passed as strings, and the channel name
                    // is trimmed.
                    intent.putExtra("is_main_BroadCaster", false)
                    intent.putExtra("streaming_id", homeStreamResponseModel.streaming_id)
                    intent.putExtra("streamer_id", homeStreamResponseModel.user_id.toString())
                    intent.putExtra("streaming_channel_name", homeStreamResponseModel.streaming_channel_name.toString().trim())
                    intent.putExtra("streaming_mode_type", homeStreamResponseModel.streaming_mode_type.toString())

                    if(hostActivity != null
                        && hostActivity!!.cacheManager != null) {
                        homeStreamResponseModel.streaming_channel_name.toString().trim()
                    }

                    intent.putExtra("key_user_role", 2)
                    hostActivity?.startActivity(intent)
                }
            }
        }
    }

    /**
     * These TypeToken subclasses keep the generic list type available at runtime, which Gson needs
     * in order to build a typed ArrayList from a JSON array.
     */
    class SearchStreamsTypeToken : TypeToken<ArrayList<HomeStreamResponseModel?>?>()
    class InterestStreamsTypeToken : TypeToken<ArrayList<HomeStreamResponseModel?>?>()
    class InterestsTypeToken : TypeToken<ArrayList<InterestsModel?>?>()
    class SelectedInterestsTypeToken : TypeToken<ArrayList<SelectedInterestsModel?>?>()

    /**
     * Every reply is parsed as a JSON object with an int code and a method_name. JSONObject throws
     * before any branch runs if the text is malformed or either key is missing. Unknown method
     * names are ignored. UI work is posted through runOnUiThread, so this may be called off the
     * main thread.
     */
    override fun onMessageReceived(response: String, responseTag: String) {
        Log.e("response  == ", response)
        val jsonObject = JSONObject(response)
        val responseCode = jsonObject.getInt("code")
        val methodName = jsonObject.getString("method_name")
        when (methodName) {
            "getInterests" -> {
                // On every getInterests reply, whatever its code, the interest grid is shown and
                // the result grid is hidden.
                hostActivity?.runOnUiThread(Runnable {
                    view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                    view?.findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult)?.visibility = View.GONE
                })
                when (responseCode) {
                    1 -> {
                        // A success without data changes nothing. getJSONArray throws if either
                        // interests or userInterests is missing from data.
                        if (jsonObject.has("data")) {
                            val interestList = Gson().fromJson<java.util.ArrayList<InterestsModel>>(
                                jsonObject.getJSONObject("data").getJSONArray("interests").toString(),
                                InterestsTypeToken().type
                            )
                            val userInterestList = Gson().fromJson<java.util.ArrayList<SelectedInterestsModel>>(
                                jsonObject.getJSONObject("data").getJSONArray("userInterests").toString(),
                                SelectedInterestsTypeToken().type
                            )
                            // Each getInterests success replaces the contents of both lists, so a
                            // repeated reply does not add its items again.
                            selectedInterests.clear()
                            interests.clear()
                            if (!userInterestList.isEmpty()) {
                                selectedInterests.addAll(userInterestList)
                            }
                            if (!interestList.isEmpty()) {
                                interests.addAll(interestList)
                            }
                            // The lists are filled on the calling thread but read inside the
                            // posted runnable, which checks the size again when it actually runs.
                            if (interests.size > 0) {
                                hostActivity?.runOnUiThread(Runnable {
                                    try {
                                        if (interests.size <= 0) return@Runnable
                                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                                        // A new adapter is built for each reply instead of
                                        // notifying the old one.
                                        interestsAdapter = InterestsAdapter(
                                            hostActivity!!,
                                            interests,
                                            this@SearchFragment
                                        )
                                        view?.findViewById<RecyclerView>(R.id.recyclerView)
                                            ?.adapter = interestsAdapter
                                    } catch (e: java.lang.Exception) {
                                    }
                                })
                            }
                        }
                    }
                    else -> hostActivity?.runOnUiThread(
                        Runnable {
                            // For any code other than 1, the server's message text is shown as a
                            // toast.
                            val context: Context = hostActivity!!
                            Toast.makeText(
                                context,
                                jsonObject.getString("message"),
                                Toast.LENGTH_SHORT
                            ).show()
                        })
                }
            }

            "searchStreaming" -> hostActivity?.runOnUiThread(Runnable {
                // The reply can arrive after the view is destroyed. Returning here keeps
                // requireView from throwing IllegalStateException.
                if (view == null) return@Runnable
                // Codes other than 1 leave the screen unchanged and show no message.
                when (responseCode) {
                    1 -> {
                        // On success, the interest grid and advert pager are hidden before the
                        // results are checked, so an empty result leaves only the nodata text
                        // visible.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        requireView().findViewById<ViewPager>(R.id.card).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult).visibility = View.VISIBLE
                        if (jsonObject.has("data")) {
                            // Text search results are read from data.result, while interest search
                            // results are read from data.streamings.
                            val searchStreams = Gson().fromJson<java.util.ArrayList<HomeStreamResponseModel?>>(
                                jsonObject.getJSONObject("data").getJSONArray("result").toString(),
                                SearchStreamsTypeToken().type
                            )
                            streamResults.clear()
                            if (!searchStreams.isEmpty()) {
                                streamResults.addAll(searchStreams)
                            }
                            // This runs on the main thread already, so runOnUiThread executes the
                            // block at once instead of queuing it.
                            hostActivity?.runOnUiThread(Runnable {
                                if (streamResults.size > 0) {
                                    requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult).visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.nodata).visibility = View.GONE
                                    showSearchResults(this@SearchFragment)
                                } else {
                                    //NO SEARCH RESULT FOUND
                                    requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult).visibility = View.GONE
                                    requireView().findViewById<TextView>(R.id.nodata).visibility = View.VISIBLE
                                }
                            })
                        }
                    }
                }
            })
            "searchStreamingOnInterests" -> hostActivity?.runOnUiThread(Runnable {
                // Handles an interest search reply the same way as a text search and writes into
                // the same streamResults list, so whichever reply arrives last decides what the
                // grid shows.
                if (responseCode == 1) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    requireView().findViewById<ViewPager>(R.id.card).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult).visibility = View.VISIBLE
                    if (jsonObject.has("data")) {
                        val searchStreams = Gson().fromJson<java.util.ArrayList<HomeStreamResponseModel?>>(
                            jsonObject.getJSONObject("data").getJSONArray("streamings").toString(),
                            InterestStreamsTypeToken().type
                        )
                        streamResults.clear()
                        if (!searchStreams.isEmpty()) {
                            streamResults.addAll(searchStreams)
                        }
                        hostActivity?.runOnUiThread(Runnable {
                            if (streamResults.size > 0) {
                                requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.nodata).visibility = View.GONE
                                showSearchResults(this@SearchFragment)
                            } else {
                                //NO SEARCH RESULT FOUND
                                requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.nodata).visibility = View.VISIBLE
                            }
                        })
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {

    }

    companion object {
        @JvmField
        val PLACEHOLDER_ID = 0

        /**
         * Both search branches call this on the main thread, right after streamResults has been
         * refilled.
         */
        fun showSearchResults(fragment: SearchFragment) {
            if (fragment.interests.size > 0) {
                // The adapter is created once, over streamResults. Later results reattach it to the
                // current view when needed and trigger notifyDataSetChanged.
                if (fragment.searchResultAdapter == null) {
                    fragment.searchResultAdapter = BroadcasterAdapter(fragment.hostActivity!!,fragment.streamResults,fragment,true)
                    fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult)!!
                        .adapter = fragment.searchResultAdapter
                } else {
                    val resultsView = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewSearchStreamResult)
                    // This is an identity check. After the view is recreated, the new RecyclerView
                    // has no adapter, so the kept adapter is attached to it again.
                    if (resultsView.adapter !== fragment.searchResultAdapter) {
                        resultsView.adapter = fragment.searchResultAdapter
                    }
                    fragment.searchResultAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
