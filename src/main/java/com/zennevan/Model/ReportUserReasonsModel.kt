/*
 * Gson fills one user report reason; reasonText is a public @JvmField with explicit accessors, and
 * isSelected starts false.
 */
package com.zennevan.Model

import com.google.gson.annotations.SerializedName

class ReportUserReasonsModel {
    @SerializedName("created_date")
    var createdDate: Int? = null

    @SerializedName("reason_text")
    @JvmField var reasonText: String? = null

    fun getReasonText(): String? {
        return reasonText
    }

    fun setReasonText(reasonText: String) {
        this.reasonText = reasonText
    }

    @SerializedName("report_user_reason_id")
    var reportUserReasonId: Int? = null

    /**
     * The generated isSelected()/setSelected() don't clash with getIsSelected/setIsSelected, and
     * both pairs use the same field.
     */
    var isSelected=false

    fun getIsSelected(): Boolean {
        return isSelected
    }

    fun setIsSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }
}
