/*
 * Turns org.json trees into Android Bundles and lists. decodedJsonObject and decodedJsonArray call
 * each other for nested objects and arrays. Both catch exceptions and return an empty result
 * instead of throwing. The file also has helpers that rewrite a Bundle value as a Long in place,
 * and checks for whether Google or Huawei mobile services are available.
 */
package com.belbevik.styli.utils

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.huawei.hms.api.HuaweiApiAvailability
import org.json.JSONArray
import org.json.JSONObject

object StyliUtils {

    /**
     * The first non-null element picks the element type, and every element is then read with that
     * type's opt getter, so mixed arrays are coerced. For example, ["a", 5] gives ["a", "5"], and
     * [1, "x"] gives [1, 0] because optInt falls back to 0. A null array throws inside the try and
     * gives an empty list.
     */
    fun decodedJsonArray(jsonArray: JSONArray?):ArrayList<*> {
        var arrayList = ArrayList<Any?>()
        try {
            var map: MutableList<Any>? = null
            var value: Any? = null

            //First Check Array Not Empty
            for (i in 0 until jsonArray!!.length()) {
                val valueCheckNotNull = jsonArray.get(i)
                if (valueCheckNotNull != null) {
                    value = valueCheckNotNull
                    break
                }
            }

            //Second Check Array Empty
            if (value == null) {
                return arrayList
            }

            if (value is String) {
                map = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    map.add(jsonArray.optString(i))
                }
                arrayList = map as ArrayList<Any?>
            } else if (value is Int) {
                map = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    map.add(jsonArray.optInt(i))
                }
                arrayList = map as ArrayList<Any?>
            } else if (value is Long) {
                map = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    map.add(jsonArray.optLong(i))
                }
                arrayList = map as ArrayList<Any?>
            } else if (value is Float) {
                map = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    map.add(jsonArray.optDouble(i).toFloat())
                }
                arrayList = map as ArrayList<Any?>
            } else if (value is Double) {
                map = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    map.add(jsonArray.optDouble(i))
                }
                arrayList = map as ArrayList<Any?>
            } else if (value is Boolean) {
                map = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    map.add(jsonArray.optBoolean(i))
                }
                arrayList = map as ArrayList<Any?>
            } else if (value is JSONObject) {
                val bundleList = ArrayList<Bundle?>()
                for (i in 0 until jsonArray.length()) {
                    bundleList.add(decodedJsonObject(jsonArray.optJSONObject(i)))
                }
                arrayList = bundleList as ArrayList<Any?>
            } else if (value is JSONArray) {
                map = ArrayList()
                for (i in 0 until jsonArray.length()) {
                    map.add(decodedJsonArray(jsonArray.optJSONArray(i)))
                }
                arrayList = map as ArrayList<Any?>
            }
            return arrayList
        } catch (exception: Exception) {
            arrayList.clear()
        }
        return arrayList
    }

    /**
     * Each value is stored by its runtime type. Values of any other type, such as JSONObject.NULL,
     * are skipped without adding the key.
     */
    fun decodedJsonObject(jsonObject: JSONObject?): Bundle {
        val bundle = Bundle()
        try {
            val iterator = jsonObject!!.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObject.get(key)
                when (value) {
                    is String -> {
                        bundle.putString(key, value)
                    }
                    is Int -> {
                        bundle.putInt(key, value)
                    }
                    is Long -> {
                        bundle.putLong(key, value)
                    }
                    is Float -> {
                        bundle.putFloat(key, value)
                    }
                    is Double -> {
                        bundle.putDouble(key, value)
                    }
                    is Boolean -> {
                        bundle.putBoolean(key, value)
                    }
                    is JSONObject -> {
                        // Nested objects become nested Bundles.
                        bundle.putBundle(key, decodedJsonObject(value))
                    }
                    is JSONArray -> {
                        // An empty array, or one with no non-null element, adds no entry for its
                        // key.
                        if (value.length() > 0) {
                            //First Check Array Not Empty
                            var valueCheck: Any? = null
                            for (i in 0 until value.length()) {
                                val valueCheckNotNull = value.get(i)
                                if (valueCheckNotNull != null) {
                                    valueCheck = valueCheckNotNull
                                    break
                                }
                            }

                            //Second Check Array Empty
                            if (valueCheck == null) {
                                continue
                            }

                            // The list is built with the same first-element rule, so the casts
                            // below match the types of its elements.
                            val list = decodedJsonArray(value)

                            //Including List Types
                            if (valueCheck is String) {
                                // Strings are stored as a CharSequence list.
                                bundle.putCharSequenceArrayList(
                                    key,
                                    list as ArrayList<CharSequence>,
                                )
                            } else if (valueCheck is Int) {
                                bundle.putIntegerArrayList(key, list as ArrayList<Int>)
                            } else if (valueCheck is Long) {
                                // Boxed values are copied into a primitive array because Bundle
                                // has no list form for this type.
                                val longArray = LongArray(list.size)
                                for (i in list.indices) {
                                    longArray[i] = list[i] as Long
                                }
                                bundle.putLongArray(key, longArray)
                            } else if (valueCheck is Float) {
                                val floatArray = FloatArray(list.size)
                                for (i in list.indices) {
                                    floatArray[i] = list[i] as Float
                                }
                                bundle.putFloatArray(key, floatArray)
                            } else if (valueCheck is Double) {
                                val doubleArray = DoubleArray(list.size)
                                for (i in list.indices) {
                                    doubleArray[i] = list[i] as Double
                                }
                                bundle.putDoubleArray(key, doubleArray)
                            } else if (valueCheck is Boolean) {
                                val booleanArray = BooleanArray(list.size)
                                for (i in list.indices) {
                                    booleanArray[i] = list[i] as Boolean
                                }
                                bundle.putBooleanArray(key, booleanArray)
                            } else if (valueCheck is JSONObject) {
                                // The list holds Bundles, which are Parcelable.
                                bundle.putParcelableArrayList(
                                    key,
                                    list as java.util.ArrayList<out Parcelable?>
                                )
                            } else if (valueCheck is JSONArray) {
                                // Lists of lists are stored as a Serializable ArrayList.
                                bundle.putSerializable(key, list)
                            }
                        }
                    }
                }
            }
        } catch (exception: java.lang.Exception) {
            bundle.clear()
        }
        return bundle
    }



     /**
      * Applies replaceKeyWithLong to each Bundle. The Bundles are changed in place and put into a
      * new list. A null or empty input is returned as it is.
      */
     fun replaceAllKeyWithLong(
        input: ArrayList<Bundle?>?,
        key: String?
    ): ArrayList<Bundle?>? {
        if (input != null && input.size > 0) {
            val bundleList = ArrayList<Bundle?>()
            for (i in input.indices) {
                bundleList.add(replaceKeyWithLong(input[i], key))
            }
            return bundleList
        }
        return input
    }

     /**
      * Rewrites the value under the key as a Long in the same Bundle and returns that Bundle. For
      * example, Int 7 becomes 7L and Double 3.9 becomes 3L by truncation. true becomes 1L and "42"
      * becomes 42L. The strings "4.5" and "abc" stay unchanged because toLong fails on them.
      */
     fun replaceKeyWithLong(input: Bundle?, key: String?): Bundle? {
        try {
            // A null bundle, empty key, absent key or null value leaves the input untouched.
            if (input == null || TextUtils.isEmpty(key) || !input.containsKey(key) || input.get(
                    key
                ) == null
            ) {
                return input
            }
            val value = input.get(key)
            if (value is Int) {
                input.remove(key)
                input.putLong(key, value.toLong())
                return input
            } else if (value is Long) {
                input.remove(key)
                input.putLong(key, value)
                return input
            } else if (value is Short) {
                input.remove(key)
                input.putLong(key, value.toLong())
                return input
            } else if (value is Float) {
                input.remove(key)
                input.putLong(key, value.toLong())
                return input
            } else if (value is Double) {
                input.remove(key)
                input.putLong(key, value.toLong())
                return input
            } else if (value is Boolean) {
                input.remove(key)
                input.putLong(key, if (value) 1L else 0L)
                return input
            }
            // Types other than these numbers, Boolean and String are left as they are.
            if (value !is String) {
                return input
            }
            var lValue: Long? = null
            try {
                lValue = value.toLong()
            } catch (exception: java.lang.Exception) {
            }
            // The value is replaced only when the string parsed as a whole number.
            if (lValue != null) {
                input.remove(key)
                input.putLong(key, lValue)
            }
        } catch (exception: java.lang.Exception) {
        }
        return input
    }

    /**
     * True only for SUCCESS; any other status, such as missing or needing an update, gives false.
     */
    fun isGmsAvailable(context: Context): Boolean {
        // Check availability of GMS service
        return GoogleApiAvailabilityLight.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /**
     * True only when the availability check returns 0.
     */
    fun isHmsAvailable(context: Context): Boolean {
        // Check availability of HMS service
        return (HuaweiApiAvailability.getInstance()
            .isHuaweiMobileServicesAvailable(context) == 0)
    }
}
