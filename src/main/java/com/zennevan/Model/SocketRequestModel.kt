package com.zennevan.Model

import app.callbacks2.LiveStreamListener

/**
 * Model class to hold the socket information like request params, event name etc.
 * @property eventName String
 * @property receiveEvent String
 * @property request Any?
 * @property showDialog Boolean
 * @property isDialogCancelable Boolean
 * @property callback LiveStreamListener?
 * @constructor
 */
data class SocketRequestModel(var eventName: String = "",
                              var receiveEvent: String = "",
                              var request: Any? = null,
                              var showDialog: Boolean = false,
                              var isDialogCancelable: Boolean = false,
                              var callback: LiveStreamListener? = null)
