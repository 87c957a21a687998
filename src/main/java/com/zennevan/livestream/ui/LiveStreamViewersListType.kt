/*
 * Gson type token for a nullable ArrayList of nullable LiveStreamViewersModel entries.
 */
package com.zennevan.livestream.ui

import com.zennevan.Model.LiveStreamViewersModel
import com.google.gson.reflect.TypeToken

internal class LiveStreamViewersListType : TypeToken<ArrayList<LiveStreamViewersModel?>?>()
