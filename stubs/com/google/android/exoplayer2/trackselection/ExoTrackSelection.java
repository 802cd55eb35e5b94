// Stand-in for ExoPlayer's track selection.
package com.google.android.exoplayer2.trackselection;

public interface ExoTrackSelection {
    final class Definition {
    }
}
