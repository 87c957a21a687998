/*
 * Keeps a grid of up to four call tiles, each an inflated layout that wraps a participant's
 * TextureView plus title, avatar, close and audio controls. addVideoView and removeVideoView keep
 * two collections in step: uidList fixes the display order and viewMap maps each uid key to its
 * tile. When a StatsHistory is set, they also add and drop a per-uid stats record. createItemView
 * builds a tile and picks which controls show from the tile count, the caller's role and the
 * model. relayoutViews then rebuilds all children from uidList, showing one tile full screen or
 * two to four tiles as half-width cells in two rows.
 */
package com.zennevan.livestream.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennevan.Model.BroadCasterModel;
import com.zennevan.R;

import app.livestream.call.callbacks.ProfileClickListener;
import app.livestream.call.callbacks.TitleClickListener;
import call.stats.LocalStats;
import call.stats.RemoteStats;
import call.stats.Stats;
import call.stats.StatsHistory;
import app.livestream.stream.StreamLifecycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so that removeCallbacks(this) on mainHandler can clear any pending posts of
 * this container when it empties or detaches.
 */
public class VideoGridContainer extends RelativeLayout implements Runnable {
    /**
     * Key for the local user's tile in viewMap and uidList, whatever its real uid; addVideoView
     * inserts any tile keyed 0 at index 0, the full-screen or top-left slot.
     */
    public static final int DEFAULT_UID = 0;
    /**
     * Key of the request tile, which sits in viewMap and uidList beside real uids, so it counts
     * toward the four-entry limit and toward getViewCount.
     */
    private static final int REQUEST_UID = 123123;
    /**
     * SparseArray keeps keys sorted, so entries are removed by uid, never by index.
     */
    public SparseArray<View> viewMap = new SparseArray<View>(4);
    /**
     * Pixel sizes read from dimension resources in the constructor; relayoutViews uses videoWidth
     * as the height of every grid tile.
     */
    public int videoTopMargin, videoEndMargin, videoWidth;
    /**
     * Display order: entry i is laid out with params[i] in relayoutViews, so index 0 is the
     * full-screen or top-left tile.
     */
    public List<Integer> uidList = new ArrayList<>(4);
    /**
     * Optional; while it is null, addVideoView and removeVideoView skip all stats bookkeeping.
     */
    public StatsHistory statsManager;

    /**
     * Bound to the main looper, so removeCallbacks(this) clears posts queued on the UI thread.
     */
    public Handler mainHandler;

    /**
     * Resolves the margins and tile size once, so later resource changes are not picked up until a
     * new container is built.
     */
    public VideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        uidList = new ArrayList<>(4);
        // Set the background.
        setBackgroundResource(R.color.greyStatusBar);
        // Calculate the margin between video view and this layout border.
        int marginBottom =
                getResources().getDimensionPixelSize(R.dimen.live_stat_margin_bottom);
        int statLayoutHeight =
                getResources().getDimensionPixelSize(R.dimen.live_bottom_btn_size);
        videoTopMargin =
                getResources().getDimensionPixelSize(R.dimen.video_top_margin);

        videoEndMargin =
                getResources().getDimensionPixelSize(R.dimen.video_end_margin);

        videoWidth =
                getResources().getDimensionPixelSize(R.dimen.video_width);
        // Create a handler with main looper.
        mainHandler = new Handler(getContext().getMainLooper());
    }

    /**
     * Replaces any existing tile for the same key, evicts the fourth entry if the grid is full,
     * inserts the key, builds the tile, and schedules a relayout. The local user is keyed
     * DEFAULT_UID and placed first, while remote users are appended. Tiles are only added or
     * replaced here; nothing is removed unless the grid is full or the key already exists.
     */
    public void addVideoView(
            int uid,
            BroadCasterModel model,
            TextureView video,
            boolean local,
            int streamerId,
            Boolean isStreamer,
            StreamLifecycleListener listener,
            int size, int role) {
        // A null video adds nothing, not even a stats record.
        if (video == null) {
            return;
        }
        int host = uid;
        if (local) {
            // Check for the local view.
            if (uidList.contains(DEFAULT_UID)) {

                // Integer.valueOf makes this remove by value; passing the bare int would pick
                // List.remove(int index) instead.
                uidList.remove(Integer.valueOf(DEFAULT_UID));
                viewMap.remove(DEFAULT_UID);
            }

            // Only allow to stay at most 4 video views.
            if (uidList.size() == 4) {
                // Here remove(3) is the index overload and returns the evicted uid, which then
                // keys the matching viewMap removal. With keys [0, 7, 9, 12], uid 12 is dropped.
                viewMap.remove(uidList.remove(3));
            }

            // Any real local uid is stored as 0, so updateAudioIcon and a later local
            // removeVideoView find the tile under DEFAULT_UID.
            host = DEFAULT_UID;
        } else {

            if (uidList.contains(uid)) {

                uidList.remove(Integer.valueOf(uid));
                viewMap.remove(uid);
            }

            // Only allow to stay at most 4 video views.
            if (uidList.size() >= 4) {
                viewMap.remove(uidList.remove(3));
            }
        } // Add the uid to the list.
        if (host == DEFAULT_UID) {
            // Push to the first slot.
            uidList.add(0, host);
        } else {
            uidList.add(uid);
        }

        // Only a remote uid of -1 skips tile creation, though it has already entered uidList;
        // relayoutViews later skips list entries that have no view.
        if (host != -1) {
            Log.d("===== mUidList Size", "" + viewMap.size());
            // Two tiles exist before this append, so the host becomes the third. For a streamer or
            // role 2, a request tile is added as the fourth. Its createItemView call sees three
            // map entries, which is what makes it build the request layout rather than a video
            // tile.
            if (viewMap.size() == 2 && (isStreamer || role == 2)) {
                View root1 = createItemView(video,
                        model,
                        streamerId,
                        isStreamer,
                        listener,
                        size,
                        false);
                viewMap.append(host, root1);
                View root = createItemView(video,
                        model,
                        streamerId,
                        isStreamer,
                        listener,
                        size,
                        true);
                // The request tile is appended after the host, so it lands last in uidList, where
                // removeVideoView expects to find it.
                viewMap.append(REQUEST_UID, root);
                uidList.add(REQUEST_UID);
            } else {
                View root = createItemView(video,
                        model,
                        streamerId,
                        isStreamer,
                        listener,
                        size,
                        false);
                viewMap.append(host, root);
            }
            // Initialize the statistic data.
            if (statsManager != null) {
                Stats stats;

                // A record is created when the uid is missing from either collection, and put then
                // overwrites any existing map entry.
                if (!statsManager.ids.contains(uid) || !statsManager.statsById.containsKey(uid)) {
                    stats = local ? new LocalStats() : new RemoteStats();
                    // The mask reads the int as unsigned 32 bits. A uid of -1 becomes userId
                    // 4294967295, and 5 stays 5.
                    stats.userId = uid & 0xFFFFFFFFL;

                    if (local) {
                        // The local record goes to the front of ids, matching the local tile's
                        // position at index 0 of uidList.
                        statsManager.ids.add(0, uid);
                    } else {
                        statsManager.ids.add(uid);
                    }

                    statsManager.statsById.put(uid, stats);
                }
            }

            // Delay the relayout of the views.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The Handler is built without a looper, so this runs on the looper of the
                    // thread that called addVideoView. relayoutViews sizes tiles from the measured
                    // width, which is 0 before the container has been measured.
                    relayoutViews();
                }
            }, 500);

        }
    }

    /**
     * Inflates one tile with no parent, so relayoutViews can attach it with its own LayoutParams.
     * If viewMap already holds three entries and isRequest is set, it builds the request tile,
     * which shows only the request image and forwards clicks to onRequestTileClicked. Otherwise it
     * builds a video tile and attaches the TextureView. model and video are read only in the video
     * branch, which is why removeVideoView can pass null for both.
     */
    public final View createItemView(TextureView video,
                                BroadCasterModel model,
                                int streamerId,
                                Boolean streamer,
                                StreamLifecycleListener listener,
                                int size, boolean  isRequest) {
        View root = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_streamer_multicast, null);

        RelativeLayout videoLayout = root.findViewById(R.id.videoView);
        RelativeLayout relativeLayout = root.findViewById(R.id.relative);
        RelativeLayout imageLayout =  root.findViewById(R.id.fourth_layout);
        SimpleDraweeView profileImage = root.findViewById(R.id.image);
        ImageView closeBtn = root.findViewById(R.id.closeBtn);

        ImageView audioBtn = root.findViewById(R.id.audioBtn);

        TextView textTitle = root.findViewById(R.id.textTitle);

        textTitle.setOnClickListener(new TitleClickListener(listener, model));

        profileImage.setOnClickListener(new ProfileClickListener(listener, model));
        // The size test reads viewMap before the caller appends this tile, so it counts the tiles
        // that already exist.
        if (viewMap.size() == 3 && isRequest) {
            imageLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);

            ImageView imgRequest = root.findViewById(R.id.imgRequest);

            imageLayout.setOnClickListener(view -> listener.onRequestTileClicked());

        } else {
            imageLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            // Only the video branch attaches the TextureView, so the request tile built from the
            // same video in addVideoView does not try to give it a second parent.
            relativeLayout.addView(video);
            Log.d("Brightcast == ", "Broadcaster Role == " + model.getRole());
            textTitle.setText(model.getUsername());
            // Gender 0 gets the female placeholder and any other value gets the male one; the
            // placeholder shows until the thumbnail URI loads.
            if (model.getGender() == 0) {
                profileImage.getHierarchy().setPlaceholderImage(R.drawable.default_female);
            } else {
                profileImage.getHierarchy().setPlaceholderImage(R.drawable.default_male);
            }
            String imageUrl = model.getThumb_profile_picture().toString();

            profileImage.setImageURI(imageUrl);

            // size is the caller's participant count. With one participant or fewer, the else
            // branch hides every control so the lone tile shows bare video.
            if(size > 1) {
                textTitle.setVisibility(View.VISIBLE);
                profileImage.setVisibility(View.VISIBLE);
                if (streamer) {
                    closeBtn.setVisibility(View.VISIBLE);
                    audioBtn.setVisibility(View.VISIBLE);

                    // For a streamer, role 1 gets the stop-stream icon on the close button; any
                    // other role gets the remove-user icon.
                    if (model.getRole() == 1)
                        closeBtn.setImageResource(R.drawable.ic_stop_stream);
                    else {
                        closeBtn.setImageDrawable(getContext().getDrawable(R.drawable.ic_close_user));
                    }
                } else {
                    // A non-streamer sees close and audio controls only on the tile whose streamer
                    // id matches the one passed in.
                    if (streamerId == model.getStreamer_id()) {
                        closeBtn.setVisibility(View.VISIBLE);
                        audioBtn.setVisibility(View.VISIBLE);
                        closeBtn.setImageDrawable(getContext().getDrawable(R.drawable.ic_close_user));
                    } else {
                        closeBtn.setVisibility(View.GONE);
                        audioBtn.setVisibility(View.GONE);
                    }
                }
                if (streamer) {
                    // This looks up viewMap by the model's user id, not by the tile being built.
                    // Because the new tile is not yet in the map, the call affects an existing
                    // tile with that key, if there is one.
                    setItemVisibility(model.getUserId(), View.VISIBLE);
                }
                else if(viewMap != null && viewMap.size() > 0 &&
                    viewMap.size() == 1 && uidList.size() == 2){
                    // Here addVideoView has already added the second uid to uidList but not yet to
                    // viewMap, so one of these two lookups finds the earlier tile and turns its
                    // title and avatar back on. The other lookup usually returns null.
                    int uid = uidList.get(0);
                    View item = viewMap.get(uid);
                    if (item != null) {
                        TextView textTitle1 = item.findViewById(R.id.textTitle);
                        SimpleDraweeView image1 = item.findViewById(R.id.image);

                        textTitle1.setVisibility(View.VISIBLE);
                        image1.setVisibility(View.VISIBLE);
                        if (model.getGender() == 0) {
                            image1.getHierarchy().setPlaceholderImage(R.drawable.default_female);
                        } else {
                            image1.getHierarchy().setPlaceholderImage(R.drawable.default_male);
                        }
                        item.invalidate();
                    }

                    int uid1 = uidList.get(1);
                    View item1 = viewMap.get(uid1);
                    if (item1 != null) {
                        TextView textTitle1 = item1.findViewById(R.id.textTitle);
                        SimpleDraweeView image1 = item1.findViewById(R.id.image);

                        textTitle1.setVisibility(View.VISIBLE);
                        image1.setVisibility(View.VISIBLE);
                        if (model.getGender() == 0) {
                            image1.getHierarchy().setPlaceholderImage(R.drawable.default_female);
                        } else {
                            image1.getHierarchy().setPlaceholderImage(R.drawable.default_male);
                        }
                        item1.invalidate();
                    }
                }
            }
            else {
                closeBtn.setVisibility(View.GONE);
                audioBtn.setVisibility(View.GONE);
                textTitle.setVisibility(View.GONE);
                profileImage.setVisibility(View.GONE);
            }

            closeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tile's own model is captured, so a click always reports the participant
                    // this tile was built for.
                    listener.onCloseClicked(model);
                }
            });
            audioBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    listener.onAudioToggleClicked(model);
                }
            });
        }
        return root;
    }

    /**
     * position is a viewMap key (a uid), not a list index. Besides setting the visibility of the
     * four controls, it also resets the close icon to stop-stream, even when hiding.
     */
    public final void setItemVisibility(int position, int visibility) {
        if (position != -1) {
            if (viewMap != null && viewMap.size() > 0) {
                View item = viewMap.get(position);
                if (item != null) {
                    ImageView closeBtn = item.findViewById(R.id.closeBtn);
                    ImageView audioBtn = item.findViewById(R.id.audioBtn);
                    TextView textTitle = item.findViewById(R.id.textTitle);
                    SimpleDraweeView profileImage = item.findViewById(R.id.image);

                    closeBtn.setImageResource(R.drawable.ic_stop_stream);
                    closeBtn.setVisibility(visibility);
                    audioBtn.setVisibility(visibility);
                    textTitle.setVisibility(visibility);
                    profileImage.setVisibility(visibility);
                    item.invalidate();
                }
            }
        }
    }

    /**
     * Drops the local tile, or the remote tile for uid, and then rebalances the request tile for a
     * streamer or role 2. It also removes the uid's stats record and lays out the remaining tiles
     * at once.
     */
    public void removeVideoView(int uid, boolean local, StreamLifecycleListener listener, boolean isStreamer, int role) {
        if (local && uidList.contains(DEFAULT_UID)) {
            uidList.remove(Integer.valueOf(DEFAULT_UID));
            viewMap.remove(DEFAULT_UID);

        } else if (uidList.contains(uid)) {
            uidList.remove(Integer.valueOf(uid));
            viewMap.remove(uid);
            // When one tile remains, its controls are hidden to match the bare single-tile look
            // createItemView gives when size is 1 or less.
            if (uidList != null && uidList.size() == 1)
                setItemVisibility(uidList.get(0), View.GONE);
            if (isStreamer || role == 2) {
                // Three tiles and no request tile: one is created with null video and model, which
                // the request branch of createItemView never reads. For example, four real tiles
                // minus one leaves three, and the request tile brings the map back to four.
                if (viewMap.size() == 3 && viewMap.get(REQUEST_UID) == null) {
                    View root = createItemView(null,
                            null,
                            DEFAULT_UID,
                            isStreamer,
                            listener,
                            0,
                            true);
                    viewMap.append(REQUEST_UID, root);
                    uidList.add(REQUEST_UID);
                } else if (viewMap.size() > 0 && viewMap.get(REQUEST_UID) != null) {
                    viewMap.remove(REQUEST_UID);
                    // This removes the last uidList entry rather than REQUEST_UID by value,
                    // relying on REQUEST_UID having been appended last.
                    uidList.remove(uidList.size() - 1);
                }
            }
        }
        // Remove the statistic data.
        if (statsManager != null && statsManager.ids.contains(uid) && statsManager.statsById.containsKey(uid)) {
            // Integer.valueOf removes uid by value from ids, not by index.
            statsManager.ids.remove(Integer.valueOf(uid));
            statsManager.statsById.remove(uid);

        }

        relayoutViews();
        // If no video on screen, stop the pending callbacks.
        if (getChildCount() == 0) {
            // The layout runs synchronously here; pending posts of this container are cleared only
            // once it has no children left.
            mainHandler.removeCallbacks(this);
        }
    }

    /**
     * Detaches every tile, then reattaches those in uidList order with fresh LayoutParams. One
     * entry fills the parent. Two or more make every tile currentWidth/2 wide and videoWidth high:
     * entries 0 and 1 form the top row below videoTopMargin, and entries 2 and 3 form a second row
     * starting at videoTopMargin + videoWidth. With a width of 1080, each cell is 540 wide. When
     * there are two or more entries, the first two must have views in viewMap, because their ids
     * are read for the LEFT_OF and RIGHT_OF rules.
     */
    public final void relayoutViews() {
        removeAllViews();

        int size = uidList.size();
        int currentWidth = getMeasuredWidth();
        int height = getMeasuredHeight();
        LayoutParams[] params = new LayoutParams[size];

        for (int i = 0; i < size; i++) {
            if (i == 0) {
                params[0] = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params[0].addRule(ALIGN_PARENT_TOP, TRUE);
                params[0].addRule(ALIGN_PARENT_LEFT, TRUE);
            } else if (i == 1) {
                params[1] = new LayoutParams(currentWidth / 2, videoWidth);

                // Each later pass overwrites params[0] and params[1], so the final pass, set by
                // the entry count, decides the first row's size and rules.
                params[0].height = params[1].height;
                params[0].width = params[1].width;

                params[0].topMargin = videoTopMargin;
                params[1].topMargin = videoTopMargin;

                params[0].addRule(ALIGN_PARENT_TOP, TRUE);
                params[0].addRule(LEFT_OF, viewMap.get(uidList.get(1)).getId());
                params[0].addRule(ALIGN_PARENT_LEFT, TRUE);

                params[1].addRule(ALIGN_PARENT_TOP, TRUE);
                params[1].addRule(RIGHT_OF, viewMap.get(uidList.get(0)).getId());
                params[1].addRule(ALIGN_PARENT_RIGHT, TRUE);
            } else if (i == 2) {
                params[i] = new LayoutParams(currentWidth / 2, videoWidth);

                params[0].width = params[i].width;
                params[1].width = params[i].width;
                params[0].height = params[i].height;
                params[1].height = params[i].height;

                params[0].addRule(ALIGN_PARENT_TOP, TRUE);
                params[0].addRule(LEFT_OF, viewMap.get(uidList.get(1)).getId());
                params[0].addRule(ALIGN_PARENT_LEFT, TRUE);

                params[1].addRule(ALIGN_PARENT_TOP, TRUE);
                params[1].addRule(RIGHT_OF, viewMap.get(uidList.get(0)).getId());
                params[1].addRule(ALIGN_PARENT_RIGHT, TRUE);

                // The end margin is set only when index 2 is the last tile. With four tiles, the i
                // == 3 pass adds more rules to the same params[2] object.
                params[2].rightMargin = videoEndMargin;

                params[2].topMargin = videoTopMargin + videoWidth;
                params[2].addRule(ALIGN_PARENT_LEFT, TRUE);
                params[2].addRule(ALIGN_BOTTOM, viewMap.get(uidList.get(1)).getId());
            } else if (i == 3) {
                params[i] = new LayoutParams(currentWidth / 2, videoWidth);

                params[0].width = params[i].width;
                params[1].width = params[i].width;
                params[0].height = params[i].height;
                params[1].height = params[i].height;

                params[0].addRule(ALIGN_PARENT_TOP, TRUE);
                params[0].addRule(LEFT_OF, viewMap.get(uidList.get(1)).getId());
                params[0].addRule(ALIGN_PARENT_LEFT, TRUE);

                params[1].addRule(ALIGN_PARENT_TOP, TRUE);
                params[1].addRule(RIGHT_OF, viewMap.get(uidList.get(0)).getId());
                params[1].addRule(ALIGN_PARENT_RIGHT, TRUE);

                params[2].topMargin = videoTopMargin + videoWidth;
                params[2].addRule(ALIGN_PARENT_LEFT, TRUE);
                params[2].addRule(ALIGN_BOTTOM, viewMap.get(uidList.get(0)).getId());

                params[3].topMargin = videoTopMargin + videoWidth;
                params[3].addRule(ALIGN_PARENT_RIGHT, TRUE);
                params[3].addRule(ALIGN_BOTTOM, viewMap.get(uidList.get(1)).getId());
            }
        }

        for (int i = 0; i < size; i++) {

            Log.d("===== layout ", "" + uidList.get(i));
            // List entries without a view, such as a remote uid of -1, are skipped, and their
            // params entry goes unused.
            if (viewMap.get(uidList.get(i)) != null)
                addView(viewMap.get(uidList.get(i)), params[i]);
        }
    }

    /**
     * Always targets the tile under key 0, the local tile. A value of 1 shows the enabled
     * microphone and any other value the disabled one. The audio button is made visible even if
     * createItemView hid it.
     */
    public void updateAudioIcon(int i) {
        if (viewMap != null && viewMap.size() > 0) {
            int uid = 0;
            View item = viewMap.get(uid);
            if (item != null) {

                ImageView audioBtn = item.findViewById(R.id.audioBtn);
                audioBtn.setVisibility(View.VISIBLE);
                if (i == 1)
                    audioBtn.setImageResource(R.drawable.ic_microphone_enabled);
                else
                    audioBtn.setImageResource(R.drawable.ic_microphone_disabled);

                item.invalidate();
            }
        }
    }

    /**
     * Same icon rule as updateAudioIcon, but for the tile stored under the uid key passed as
     * position; an unknown key does nothing.
     */
    public void updateAudioIconForUid(int i, int position) {
        if (viewMap != null && viewMap.size() > 0) {
            View item = viewMap.get(position);
            if (item != null) {

                ImageView audioBtn = item.findViewById(R.id.audioBtn);
                audioBtn.setVisibility(View.VISIBLE);
                if (i == 1)
                    audioBtn.setImageResource(R.drawable.ic_microphone_enabled);
                else
                    audioBtn.setImageResource(R.drawable.ic_microphone_disabled);

                item.invalidate();
            }
        }
    }

    public void setStatsManager(StatsHistory statsManager) {
        this.statsManager = statsManager;
    }

    /**
     * Counts every viewMap entry, including the request tile, so it can exceed the number of video
     * tiles by one.
     */
    public int getViewCount() {
        return viewMap.size();
    }

    /**
     * Acts only when the map holds four entries, the only count at which addVideoView or
     * removeVideoView leave a request tile. The red-dot icon shows while the activity's static
     * isConnecting flag is set.
     */
    public void refreshRequestIcon() {
        if (viewMap.size() == 4) {
            View root = viewMap.get(REQUEST_UID);
            if (root != null) {
                ImageView imgRequest = root.findViewById(R.id.imgRequest);
                if (LiveVideoStreamActivity.isConnecting)
                    imgRequest.setImageResource(R.drawable.ic_multiple_users_silhouette_with_red_dot);
                else
                    imgRequest.setImageResource(R.drawable.ic_multiple_users_silhouette_without_red_dot);

                root.invalidate();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clears both collections so a reattached container starts empty. The delayed relayout
        // from addVideoView uses a separate Handler and is not removed here; if it runs
        // afterwards, it lays out zero tiles.
        removeAllViews();
        viewMap.clear();
        uidList.clear();
        mainHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (statsManager != null) {

        }
    }
}
