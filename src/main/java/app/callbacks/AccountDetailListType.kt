/*
 * Gson type token that keeps the full ArrayList<AccountDetailResponse> type despite generic
 * erasure.
 */
package app.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.AccountDetailResponse

class AccountDetailListType : TypeToken<ArrayList<AccountDetailResponse>>() {
}
