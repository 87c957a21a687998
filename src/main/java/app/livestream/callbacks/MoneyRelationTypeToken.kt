/*
 * Subclassing preserves the List element type at runtime, letting Gson build
 * MoneyToCoinRelationModel lists.
 */
package app.livestream.callbacks

import com.google.gson.reflect.TypeToken
import com.zennevan.Model.MoneyToCoinRelationModel

class MoneyRelationTypeToken : TypeToken<List<MoneyToCoinRelationModel>>()
