/*
 * Starts the SDKs when the application is created. It registers Braze's activity lifecycle
 * listener, creates Branch's auto instance and tags Branch requests with Braze's device ID. It
 * also gives Braze a Glide-based image loader and initializes Firebase Analytics.
 */
package com.belbevik.styli

import android.util.Log

import com.braze.Braze
import com.braze.BrazeActivityLifecycleCallbackListener
import com.google.firebase.analytics.FirebaseAnalytics

import io.branch.referral.Branch
import io.branch.referral.BranchUtil
import io.flutter.app.FlutterApplication

class MyFlutterApplication : FlutterApplication() {

  override fun onCreate() {
    super.onCreate()
    registerActivityLifecycleCallbacks(BrazeActivityLifecycleCallbackListener(true, true))
    Log.v("BRANCH SDK", BranchUtil.isTestModeEnabled().toString()+BranchUtil.isDebugEnabled());
    // Must run before Branch.getInstance below, which returns the instance created here.
    Branch.getAutoInstance(this)
    Log.d("FlutterBranchBridge", "Setting braze_install_id to branch...");
    val branch = Branch.getInstance();
    val brazeDeviceID = Braze.getInstance(this).deviceId;
    // The escaped dollar sign keeps the literal key "$braze_install_id" instead of a string
    // template.
    branch.setRequestMetadata("\$braze_install_id", brazeDeviceID);

    Braze.getInstance(this).setImageLoader(GlideBrazeImageLoader());
    // Called only to initialize the analytics instance; the returned object is not kept.
    FirebaseAnalytics.getInstance(this)
  }
}
