// Stand-in for Amplitude Experiment's variant.
package com.amplitude.experiment;

import java.util.Objects;

/**
 * Holds only a value and a payload; Amplitude's variant also has an experiment key.
 */
public class Variant {
    private final String value;
    private final Object payload;

    public Variant(String value, Object payload) {
        this.value = value;
        this.payload = payload;
    }

    public String getValue() {
        return value;
    }

    public Object getPayload() {
        return payload;
    }

    public boolean is(String value) {
        return Objects.equals(this.value, value);
    }
}
