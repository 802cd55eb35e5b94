/*
 * Extracts an app-link target URL from an incoming intent. It first asks the Bolts AppLinks
 * helper. If that throws or returns null, it reads the "target_url" field from the JSON in the
 * data URI's "al_applink_data" query parameter.
 */
package com.belbevik.styli.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import bolts.AppLinks
import org.json.JSONObject

object StyliApplinksUtils {


    fun getTargetUrlFromInboundIntent(context: Context?, intent: Intent): Uri? {
        var url: Uri? = null
        // Failures are swallowed so that the manual fallback below still runs.
        try {
            url = AppLinks.getTargetUrlFromInboundIntent(
                context,
                intent
            )
        } catch (exception: java.lang.Exception) {
        }
        if (url == null) {
            // Any failure on this path, such as no data URI, a missing parameter, bad JSON or no
            // target_url, returns null.
            url = try {
                val data = intent.data!!
                Uri.parse(
                    JSONObject(
                        data.getQueryParameter(
                            "al_applink_data"
                        )
                    ).optString("target_url", null)
                )
            } catch (exception: java.lang.Exception) {
                return url
            }
        }
        return url
    }
}
