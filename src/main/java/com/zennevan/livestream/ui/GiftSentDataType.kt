/*
 * Gson type token for reading a single GiftSentDataModel, which may be null.
 */
package com.zennevan.livestream.ui

import com.zennevan.Model.GiftSentDataModel
import com.google.gson.reflect.TypeToken

class GiftSentDataType : TypeToken<GiftSentDataModel?>()
