// Stand-in for Remote Config's stored config.
package com.google.firebase.remoteconfig.internal;

public class ConfigContainer {
}
