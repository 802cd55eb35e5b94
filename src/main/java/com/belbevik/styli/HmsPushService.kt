/*
 * Receives Huawei Mobile Services push messages and passes their data map to Braze's Huawei push
 * handler. A refreshed push token is registered with Braze.
 */
package com.belbevik.styli

import android.os.Bundle
import android.util.Log

import com.braze.Braze
import com.braze.push.BrazeHuaweiPushHandler
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HmsPushService : HmsMessageService() {
    override fun onMessageReceived(hmsRemoteMessage: RemoteMessage?) {
        super.onMessageReceived(hmsRemoteMessage)
        Log.i("hms", "received notification")
        BrazeHuaweiPushHandler.handleHmsRemoteMessageData(applicationContext, hmsRemoteMessage?.dataOfMap)
    }

    override fun onNewToken(token: String?, bundle: Bundle?) {
        val braze = Braze.getInstance(applicationContext)
        // A null token throws here before it is registered.
        braze.setRegisteredPushToken(token!!)
        Log.i("hms", "have received refresh token:$token")
    }
}
