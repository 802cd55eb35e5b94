// Stand-in for ExoPlayer's FLAC stream metadata.
package com.google.android.exoplayer2.extractor;

public final class FlacStreamMetadata {
    private final int sampleRate;

    public FlacStreamMetadata(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** The number of the sample that plays at timeUs. */
    public long getSampleNumber(long timeUs) {
        // Unclamped; ExoPlayer caps it at the stream's last sample.
        return sampleRate * timeUs / 1_000_000;
    }
}
