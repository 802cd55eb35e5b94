// Stand-in for Amplitude Experiment's user.
package com.amplitude.experiment;

import java.util.Map;

/**
 * Carries only user properties; Amplitude's user also holds ids such as a user id and a device id.
 */
public class ExperimentUser {
    final Map<String, Object> userProperties;

    private ExperimentUser(Map<String, Object> userProperties) {
        this.userProperties = userProperties;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Map<String, Object> userProperties = Map.of();

        public Builder userProperties(Map<String, Object> userProperties) {
            this.userProperties = userProperties;
            return this;
        }

        public ExperimentUser build() {
            return new ExperimentUser(userProperties);
        }
    }
}
