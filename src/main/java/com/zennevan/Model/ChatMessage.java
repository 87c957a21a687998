/*
 * Holds one chat message as Gson reads it from JSON and writes it back. Each field is bound to a
 * snake_case key through its SerializedName annotation, and plain getters and setters expose the
 * fields. Nothing is checked or converted here.
 */
package com.zennevan.Model;

import com.google.gson.annotations.SerializedName;

public class ChatMessage {

    @SerializedName("chat_id")
    private int mChatId;

    @SerializedName("message")
    private String mMessage;

    /**
     * Boxed Long, so it stays null when the key is absent, while the int fields stay 0.
     */
    @SerializedName("created_date")
    private Long mCreatedDate;

    @SerializedName("sender_id")
    private int mSenderId;

    @SerializedName("receiver_id")
    private int mReceiverId;

    /**
     * Stored as an int rather than a boolean, so the JSON value must be numeric.
     */
    @SerializedName("is_read")
    private int mIsRead;

    public int getmIsRead() {
        return mIsRead;
    }

    public void setmIsRead(int mIsRead) {
        this.mIsRead = mIsRead;
    }


    public int getChatId() {
        return mChatId;
    }

    public void setChatId(int mChatId) {
        this.mChatId = mChatId;
    }

    public Long getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(Long mCreatedDate) {
        this.mCreatedDate = mCreatedDate;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public int getReceiverId() {
        return mReceiverId;
    }

    public void setReceiverId(int mReceiverId) {
        this.mReceiverId = mReceiverId;
    }

    public int getSenderId() {
        return mSenderId;
    }

    public void setSenderId(int mSenderId) {
        this.mSenderId = mSenderId;
    }

}
