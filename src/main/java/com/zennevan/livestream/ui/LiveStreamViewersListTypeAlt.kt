/*
 * Gson type token that is the same type as LiveStreamViewersListType.
 */
package com.zennevan.livestream.ui

import com.zennevan.Model.LiveStreamViewersModel
import com.google.gson.reflect.TypeToken

internal class LiveStreamViewersListTypeAlt : TypeToken<ArrayList<LiveStreamViewersModel?>?>()
