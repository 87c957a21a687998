/*
 * Gson type token letting JSON arrays parse into ArrayList<HomeStreamResponseModel>.
 */
package app.livestream.callbacks

import com.zennevan.Model.HomeStreamResponseModel

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class HomeStreamListType : TypeToken<ArrayList<HomeStreamResponseModel>>()
