/*
 * Gson fills one live-streaming report reason from JSON; isSelected is a local flag that starts
 * false.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class ReportReasonsModel {
    @SerializedName("created_date")
    var createdDate: Int? = null

    @SerializedName("reason_text")
    private var reasonText: String? = null

    fun getReasonText(): String? {
        return reasonText
    }

    fun setReasonText(reasonText: String) {
        this.reasonText = reasonText
    }

    @SerializedName("report_live_streaming_reason_id")
    var reportLiveStreamingReasonId: Int? = null

    /**
     * Kotlin names this property's accessors isSelected()/setSelected(), so
     * getIsSelected/setIsSelected form a separate pair on the same field.
     */
    var isSelected=false

    fun getIsSelected(): Boolean {
        return isSelected
    }

    fun setIsSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }
}
