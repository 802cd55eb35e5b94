/*
 * Fetches a Huawei push token for scope "HCM" on a new thread and registers it with Braze. Only
 * ApiException is caught and logged; an empty or null token is not sent.
 */
package com.belbevik.styli

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.braze.Braze
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException

fun getToken(context: Context) {
  // The token call blocks, so it runs off the caller's thread.
  object : Thread() {
      override fun run() {
          try {
              val APP_ID = "YOUR_HMS_APP_ID"
              val tokenScope = "HCM"
              val token = HmsInstanceId.getInstance(context).getToken(APP_ID, tokenScope)
              Log.i("hcm token", "get token:$token")

              if (!TextUtils.isEmpty(token)) {
                  sendRegTokenToServer(token, context)
              }
          } catch (e: ApiException) {
              Log.e("hcm token", "get token failed, $e")
          }

      }
  }.start()
}

/**
 * Registers the token as the push token on Braze's shared instance.
 */
private fun sendRegTokenToServer(token: String, context: Context) {
  val braze = Braze.getInstance(context)
  braze.setRegisteredPushToken(token)
}
