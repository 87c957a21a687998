/*
 * Holds the full generic type List<JoinRequestModel> so Gson can deserialize into it.
 */
package com.zennevan.livestream.ui

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.JoinRequestModel

class JoinRequestListType : TypeToken<List<JoinRequestModel>>()
