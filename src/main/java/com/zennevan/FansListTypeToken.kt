/*
 * Lets Gson deserialize a JSON array into ArrayList<MyFansModel>, keeping the generic element
 * type.
 */
package com.zennevan

import com.zennevan.Model.MyFansModel

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class FansListTypeToken : TypeToken<ArrayList<MyFansModel>>()
