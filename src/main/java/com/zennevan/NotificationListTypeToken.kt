/*
 * Lets Gson deserialize a JSON array into ArrayList<NotificationModel>, keeping the generic
 * element type.
 */
package com.zennevan

import com.zennevan.Model.NotificationModel

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class NotificationListTypeToken : TypeToken<ArrayList<NotificationModel>>()
