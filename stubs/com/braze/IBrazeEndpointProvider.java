// Stand-in for the Braze SDK's API endpoint provider.
package com.braze;

import android.net.Uri;

public interface IBrazeEndpointProvider {
    Uri getApiEndpoint(Uri endpoint);
}
