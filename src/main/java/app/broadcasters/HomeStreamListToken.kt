package app.broadcasters

import com.zennevan.Model.HomeStreamResponseModel
import e.g.d.c0.TypeToken

/**
 * Same pattern, for a nullable list of nullable HomeStreamResponseModel entries.
 */
class HomeStreamListToken : TypeToken<ArrayList<HomeStreamResponseModel?>?>() {
}
