package com.belbevik.styli

import com.braze.images.IBrazeImageLoader

/**
 * The image loader that MyFlutterApplication hands to Braze.
 */
class GlideBrazeImageLoader : IBrazeImageLoader
