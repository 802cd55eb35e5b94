// Stand-in for ExoPlayer's video frame release helper.
package com.google.android.exoplayer2.video;

import android.util.Log;
import android.view.Display;
import java.util.ArrayList;
import java.util.List;

public class VideoFrameReleaseHelper {
    public static final List<Object[]> calls = new ArrayList<>();

    public static void a(VideoFrameReleaseHelper helper, Display display) {
        calls.add(new Object[] {helper, display});
        Log.d("VideoFrameReleaseHelper", "default display changed: " + display);
    }

    public interface DisplayHelper {
        interface Listener {
            void onDefaultDisplayChanged(Display display);
        }
    }
}
