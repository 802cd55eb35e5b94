// Stand-in for ExoPlayer's random track selection.
package com.google.android.exoplayer2.trackselection;

public final class RandomTrackSelection implements ExoTrackSelection {
    public final Definition definition;

    private RandomTrackSelection(Definition definition) {
        this.definition = definition;
    }

    public static final class Factory {
        public static ExoTrackSelection a(Factory factory, Definition definition) {
            return new RandomTrackSelection(definition);
        }
    }
}
