/*
 * Gives Gson the full generic list type for parsing transfer history arrays.
 */
package com.zennevan

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.CashOutTransferHistoryResponse

class TransferHistoryListToken : TypeToken<ArrayList<CashOutTransferHistoryResponse>>()
