/*
 * Pins down how StyliUtils turns org.json arrays and objects into lists and Bundles, and how it
 * coerces Bundle entries to longs.
 */
package com.belbevik.styli

import android.os.Bundle
import com.belbevik.styli.utils.StyliUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StyliUtilsTest {
    @Test
    fun theFirstElementDecidesHowAnArrayIsConverted() {
        // The first element sets the type: a text first element turns every element into text.
        assertEquals(listOf("a", "1"), StyliUtils.decodedJsonArray(JSONArray("""["a", 1]""")))
        // A number first element keeps numbers and turns other elements into 0, and a null first
        // element gives an empty list.
        assertEquals(listOf(1, 0), StyliUtils.decodedJsonArray(JSONArray("""[1, "x"]""")))
        assertEquals(emptyList<Any>(), StyliUtils.decodedJsonArray(JSONArray("[null, 1]")))
        assertEquals(listOf(listOf(true)), StyliUtils.decodedJsonArray(JSONArray("[[true]]")))
        // Text arrays become CharSequence lists and number arrays double arrays, while null values
        // and empty arrays are left out of the Bundle.
        val bundle = StyliUtils.decodedJsonObject(JSONObject("""{"tags":["x","y"],"sizes":[1.5],"none":null,"empty":[]}"""))
        assertEquals(listOf("x", "y"), bundle.getCharSequenceArrayList("tags"))
        assertEquals(1.5, bundle.getDoubleArray("sizes")!![0], 0.0)
        assertFalse(bundle.containsKey("none") || bundle.containsKey("empty"))
    }

    @Test
    fun onlyNumbersBooleansAndWholeNumberTextBecomeLongs() {
        val bundle = Bundle().apply { putDouble("d", -2.9); putString("s", "12"); putString("f", "12.5"); putBoolean("b", false) }
        listOf("d", "s", "f", "b").forEach { StyliUtils.replaceKeyWithLong(bundle, it) }
        // -2.9 truncates toward zero to -2, and false becomes 0. The text 12 parses to 12, but the
        // text 12.5 stays unchanged.
        assertEquals(-2L, bundle.getLong("d"))
        assertEquals(12L, bundle.getLong("s"))
        assertEquals("12.5", bundle.getString("f"))
        assertEquals(0L, bundle.getLong("b"))
    }
}
