/*
 * Gson type token for reading JSON into an ArrayList<Country>.
 */
package app.util

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.Country

class CountryListToken : TypeToken<ArrayList<Country>>()
