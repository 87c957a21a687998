/*
 * Gives Gson the full generic list type for parsing blocked-user arrays.
 */
package com.zennevan

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.BlockUserModel

class BlockedUserListToken : TypeToken<ArrayList<BlockUserModel>>()
