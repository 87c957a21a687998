/*
 * Gson maps one notification record from JSON, including a nested notification_data object, and
 * numeric fields stay null when their key is absent. rowType is a local Int starting at 0, reached
 * through getRowtype/setRowtype as well as its generated accessors.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class NotificationModel {

    @SerializedName("created_date")
    var createdDate: Int? = null

    @SerializedName("is_read")
    var isRead: Int? = null

    @SerializedName("modified_date")
    var modifiedDate: Int? = null

    @SerializedName("notify_id")
    var notifyId: Int? = null

    @SerializedName("notify_type")
    var notifyType: Int? = null

    @SerializedName("notification_data")
    private var notificationData: NotificationData? = null

    /**
     * The !! throws NullPointerException when notification_data was missing or null in the JSON,
     * so callers get an exception rather than null for such records.
     */
    fun getNotificationData(): NotificationData {
        return notificationData!!
    }

    fun setNotificationData(notificationData: NotificationData) {
        this.notificationData = notificationData
    }

    @SerializedName("receiver_id")
    var receiverId: Int? = null

    @SerializedName("text")
    private var text: String? = null

    fun getText(): String? {
        return text
    }

    fun setText(text: String) {
        this.text = text
    }

    @SerializedName("title")
    private var title: String? = null

    fun getTitle(): String? {
        return title
    }

    fun setTitle(title: String) {
        this.title = title
    }

    @SerializedName("unique_id")
    private var uniqueId: String? = null

    fun getUniqueId(): String? {
        return uniqueId
    }

    fun setUniqueId(uniqueId: String) {
        this.uniqueId = uniqueId
    }

    @SerializedName("user_notification_id")
    var userNotificationId: Int? = null

    var rowType: Int = 0

    fun getRowtype(): Int {
        return rowType
    }

    fun setRowtype(rowType: Int) {
        this.rowType = rowType
    }


    /**
     * As an inner class, each NotificationData instance holds a reference to an enclosing
     * NotificationModel; its six fields carry streaming ids, title, channel name and type codes.
     */
    inner class NotificationData(
        var streaming_id: Int,
        var streamer_id: Int,
        var streaming_title: String,
        var streaming_channel_name: String,
        var streaming_mode_type: Int,
        var streaming_type: Int
    )

}
