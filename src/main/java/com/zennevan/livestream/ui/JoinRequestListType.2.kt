package com.zennevan.livestream.ui

import com.zennevan.Model.JoinRequestModel
import com.google.gson.reflect.TypeToken

/**
 * Gson type token for a List of JoinRequestModel.
 */
class JoinRequestListType : TypeToken<List<JoinRequestModel>>()
