/*
 * Gson type token carrying the generic type ArrayList of BankDetailResponse.
 */
package app.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.BankDetailResponse

import java.util.ArrayList

class BankDetailListType: TypeToken<ArrayList<BankDetailResponse>>(){

}
