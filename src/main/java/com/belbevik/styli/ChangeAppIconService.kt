/*
 * Switches the launcher entry between two activity aliases once the app's task is removed. The
 * chosen alias suffix is read from the "icon" key of the private "appIcon" preferences, defaulting
 * to ".MainActivity". If that alias is not already enabled, it is enabled and every other alias is
 * disabled, then the service stops itself.
 */
package com.belbevik.styli

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.IBinder

class ChangeAppIconService : Service() {

    /**
     * Suffixes joined to "com.belbevik.styli" to form component names.
     */
    private val aliases = arrayOf(".MainActivity", ".MainActivityIn")
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        changeAppIcon()
        stopSelf()
    }

    private fun changeAppIcon() {
        val sharedPreferences =
            getSharedPreferences("appIcon", Context.MODE_PRIVATE)
        val lastClickedButton = sharedPreferences.getString("icon", ".MainActivity")
        val isEnabled = lastClickedButton?.let { isAliasEnabled(it) }
        if (!isEnabled!! && lastClickedButton != null) {
            setAliasEnabled(lastClickedButton)
        }
    }

    private fun isAliasEnabled(aliasName: String): Boolean {
        // Only an explicit ENABLED state counts, so an alias still in its manifest default state
        // reads as not enabled and triggers a rewrite.
        return packageManager.getComponentEnabledSetting(
            ComponentName(
                this, "com.belbevik.styli" + aliasName
            )
        ) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    }

    private fun setAliasEnabled(aliasName: String) {
        // Enables the named alias and disables all others; DONT_KILL_APP keeps the process alive
        // while components change.
        for (alias in aliases) {
            val enabledSetting =
                if (alias == aliasName) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            // Any alias other than ".MainActivity" maps to MainActivityIn.
            val clazz: Class<*> =
                if (alias == ".MainActivity") MainActivity::class.java else MainActivityIn::class.java
            packageManager.setComponentEnabledSetting(
                ComponentName(this, clazz),
                enabledSetting,
                PackageManager.DONT_KILL_APP
            )
        }
    }
}
