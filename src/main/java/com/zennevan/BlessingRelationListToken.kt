/*
 * Gives Gson the full generic list type for parsing blessing-to-money relation arrays.
 */
package com.zennevan

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.BlessingToMoneyRelationModel

class BlessingRelationListToken : TypeToken<ArrayList<BlessingToMoneyRelationModel>>()
