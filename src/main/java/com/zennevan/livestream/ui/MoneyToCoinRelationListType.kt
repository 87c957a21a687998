/*
 * Gson type token for reading a list of MoneyToCoinRelationModel entries.
 */
package com.zennevan.livestream.ui

import com.zennevan.Model.MoneyToCoinRelationModel
import com.google.gson.reflect.TypeToken

class MoneyToCoinRelationListType : TypeToken<List<MoneyToCoinRelationModel>>()
