// Stand-in for the Braze SDK's image loader interface.
package com.braze.images;

/**
 * Braze's interface declares image rendering methods; this one has none.
 */
public interface IBrazeImageLoader {
}
