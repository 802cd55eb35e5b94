/*
 * Each registerWith call adds a new AmplitudeExperimentPlugin to the engine's plugins, and nothing
 * else is registered.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file: registers the app's plugins with the engine.
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.belbevik.amplitude_experiment.AmplitudeExperimentPlugin());
  }
}
