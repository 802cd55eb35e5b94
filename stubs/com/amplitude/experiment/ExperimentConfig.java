// Stand-in for Amplitude Experiment's client configuration.
package com.amplitude.experiment;

public class ExperimentConfig {
    final String serverUrl;
    final boolean debug;

    private ExperimentConfig(Builder b) {
        serverUrl = b.serverUrl;
        debug = b.debug;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Null unless set; Amplitude's builder defaults to its own server.
         */
        private String serverUrl;
        private boolean debug;

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ExperimentConfig build() {
            return new ExperimentConfig(this);
        }
    }
}
