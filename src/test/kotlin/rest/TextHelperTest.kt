package rest

import app.util2.TextHelper
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Rules of app.util2.TextHelper that the screens' requests and replies rest on.
 */
@RunWith(RobolectricTestRunner::class)
class TextHelperTest {

    @Test
    fun pagingAndPhoneVerifyRequestsCarryTheirValuesAsText() {
        // Home / following lists: page_no goes out as text after whatever the builder held.
        val page = TextHelper.newJsonPair("type", "1")
        TextHelper.appendIntToJson(TextHelper.newBuilderFrom(""), 3, page, "page_no")
        assertEquals("3", page.get("page_no"))
        assertEquals("1", page.getString("type"))

        // Change of number: the phone number goes out as the dialog holds it, then the otp.
        val verify = JSONObject().put("country_code", "+234")
        TextHelper.putEncodedPair("8031234567", verify, "phone_number", "otp", "4321")
        assertEquals("8031234567", verify.getString("phone_number"))
        assertEquals("4321", verify.getString("otp"))

        // Same key twice: the second value wins.
        assertEquals("2", TextHelper.newJsonPairs("flag", "1", "flag", "2").getString("flag"))
    }

    @Test
    fun replyParsingReadsNestedListsAndFailsOnBadText() {
        val reply = "{\"code\":1,\"data\":{\"streamings\":[{\"streaming_id\":5}]}}"
        val json = TextHelper.validateAndParseJson("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l",
            "Tag", "response", reply)
        assertEquals("[{\"streaming_id\":5}]", TextHelper.getNestedJsonArrayString(json, "data", "streamings"))

        var thrown: Throwable? = null
        try { TextHelper.getNestedJsonArrayString(json, "data", "viewers") } catch (t: Throwable) { thrown = t }
        assertTrue(thrown is JSONException)

        thrown = null
        try {
            TextHelper.validateAndParseJson("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "Tag", "response", "not json")
        } catch (t: Throwable) { thrown = t }
        assertTrue(thrown is JSONException)
    }
}
