// Stand-in for the Flutter engine's plugin registry: attaches each added plugin to the engine.
package io.flutter.embedding.engine.plugins;

import android.util.Log;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        Log.i("FlutterEngine", "attached plugin " + plugin.getClass().getName());
        // Attaches duplicates again; Flutter skips a class already added.
        plugin.onAttachedToEngine(binding);
    }
}
