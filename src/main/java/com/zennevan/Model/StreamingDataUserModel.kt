/*
 * Holds one streaming record read by Gson, whose @SerializedName annotations map snake_case JSON
 * keys onto camelCase fields. Ids, dates, the broadcaster count and type codes are public nullable
 * Ints, and the coordinates are nullable Doubles. The other counts and the channel name, picture
 * and title are private nullable Strings, reached through get/set methods. Every field starts
 * null, so a key absent from the JSON leaves its field null.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class StreamingDataUserModel {
    @SerializedName("created_date")
    var createdDate: Int? = null

    @SerializedName("latitude")
    var latitude: Double? = null

    @SerializedName("longitude")
    var longitude: Double? = null

    @SerializedName("modified_date")
    var modifiedDate: Int? = null

    /**
     * This count is a JSON number, whereas the coin, fan, like and viewer counts below are held as
     * strings.
     */
    @SerializedName("no_of_broadcasters")
    var noOfBroadcasters: Int? = null

    // String fields may be null after parsing, but their setters only accept non-null values
    @SerializedName("no_of_coins")
    private var noOfCoins: String? = null

    @SerializedName("no_of_fans")
    private var noOfFans: String? = null

    @SerializedName("no_of_likes")
    private var noOfLikes: String? = null

    @SerializedName("no_of_viewers")
    private var noOfViewers: String? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("streaming_channel_name")
    private var streamingChannelName: String? = null

    @SerializedName("streaming_id")
    var streamingId: Int? = null

    @SerializedName("streaming_mode_type")
    var streamingModeType: Int? = null

    @SerializedName("streaming_picture")
    private var streamingPicture: String? = null

    @SerializedName("streaming_title")
    private var streamingTitle: String? = null

    @SerializedName("streaming_type")
    var streamingType: Int? = null

    @SerializedName("user_id")
    var userId: Int? = null

    /**
     * Returns null when no_of_coins was missing or null in the JSON, so callers must check before
     * using it.
     */
    fun getNoOfCoins(): String? = noOfCoins

    fun setNoOfCoins(noOfCoins: String) {
        this.noOfCoins = noOfCoins
    }

    fun getNoOfFans(): String? = noOfFans

    fun setNoOfFans(noOfFans: String) {
        this.noOfFans = noOfFans
    }

    fun getNoOfLikes(): String? = noOfLikes

    fun setNoOfLikes(noOfLikes: String) {
        this.noOfLikes = noOfLikes
    }

    fun getNoOfViewers(): String? = noOfViewers

    fun setNoOfViewers(noOfViewers: String) {
        this.noOfViewers = noOfViewers
    }

    fun getStreamingChannelName(): String? = streamingChannelName

    fun setStreamingChannelName(streamingChannelName: String) {
        this.streamingChannelName = streamingChannelName
    }

    fun getStreamingPicture(): String? = streamingPicture

    fun setStreamingPicture(streamingPicture: String) {
        this.streamingPicture = streamingPicture
    }

    /**
     * Title, picture and channel name follow the same pattern as the counts: a nullable read
     * paired with a non-null write.
     */
    fun getStreamingTitle(): String? = streamingTitle

    fun setStreamingTitle(streamingTitle: String) {
        this.streamingTitle = streamingTitle
    }

}
