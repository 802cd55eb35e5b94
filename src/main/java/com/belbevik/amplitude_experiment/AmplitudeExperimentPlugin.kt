/*
 * Bridges a Flutter method channel named "amplitude_experiment" to an Amplitude Experiment client
 * on Android. onAttachedToEngine opens the channel and stores the application context, then every
 * call goes through onMethodCall, which parses the call arguments' text as JSON and dispatches on
 * the method name. "init" must come first, because it builds the client that "experiment_variant",
 * "all_variant" and "clear" read from the lateinit field. The two variant calls build a user from
 * optional user properties, block until a fetch completes, and answer with strings: "true" or
 * "false" for one flag, or a JSON object holding all variants.
 */
package com.belbevik.amplitude_experiment

import android.app.Application
import android.content.Context

import com.amplitude.experiment.Experiment
import com.amplitude.experiment.ExperimentClient
import com.amplitude.experiment.ExperimentConfig
import com.amplitude.experiment.ExperimentUser

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import java.util.HashMap
import java.util.LinkedHashMap

import org.json.JSONObject

class AmplitudeExperimentPlugin : FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel
  var ctxt: Context? = null
  private lateinit var experiment: ExperimentClient

  /**
   * Walks the keys in the object's own iteration order and recurses only into nested JSONObjects,
   * so {"a":{"b":1}} becomes {a={b=1}} while arrays stay JSONArray values.
   */
  private fun toMap(jsonObject: JSONObject): Map<String, Any> {
    val map: MutableMap<String, Any> = LinkedHashMap()
    val keys = jsonObject.keys()

    while (keys.hasNext()) {
      val key = keys.next()
      var value = jsonObject[key]

      if (value is JSONObject) {
        value = toMap(value)
      }

      map[key] = value
    }

    return map
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "amplitude_experiment")
    ctxt = flutterPluginBinding.applicationContext
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {

    // A null argument becomes an empty object, so every json.has check below is false and
    // properties default to an empty map.
    val json = if (call.arguments != null) JSONObject(call.arguments.toString()) else JSONObject("{}")

    when (call.method) {
      "init" -> {
        val config = ExperimentConfig.builder()
          .serverUrl("https://api.lab.eu.amplitude.com")
          .debug(true)
          .build()
        // The cast needs ctxt, which onAttachedToEngine sets; a missing "api_key" makes getString
        // throw, and this branch has no catch.
        experiment =
          Experiment.initializeWithAmplitudeAnalytics(
            ctxt?.applicationContext as Application,
            json.getString("api_key"),
            config
          )
        result.success("Init success")
      }

      "experiment_variant" -> {
        try {
          var userProperties = mapOf<String, Any>()
          if (json.has("user_properties")) {
            // getString turns a nested object into its text, so user_properties parses whether
            // Flutter sent an object or a JSON-encoded string.
            val jsonObject = JSONObject(json.getString("user_properties"))
            userProperties = toMap(jsonObject)
          }
          val user =
            ExperimentUser.builder().userProperties(userProperties).build()
          // get() blocks the calling thread until the fetch finishes; a failed fetch surfaces as
          // an exception caught below.
          experiment.fetch(user).get()
          // Only the variant stored under the key "flag_key" is checked, and the answer is sent as
          // a string, not a boolean.
          if (experiment.variant("flag_key").`is`("on")) {
            result.success("true")
          } else {
            result.success("false")
          }
        } catch (exception: Exception) {
          exception.printStackTrace()
          result.error("experiment_variant", exception.message, null)
        }
      }

      "all_variant" -> {
        try {
          var userProperties = mapOf<String, Any>()
          if (json.has("user_properties")) {
            val jsonObject = JSONObject(json.getString("user_properties"))
            userProperties = toMap(jsonObject)
          }
          val user =
            ExperimentUser.builder().userProperties(userProperties).build()
          val variants = experiment.fetch(user).get().all()
          val map: MutableMap<String, Map<String, Any>> = LinkedHashMap()
          // Each flag becomes {"value": ..., "payload": ...}, with "payload" left out when it is
          // null.
          for ((key, value) in variants) {
            val newMap = HashMap<String, Any>()
            // A variant with a null value throws here, and the call is answered with an error below.
            newMap["value"] = value.value!!
            if (value.payload != null) {
              newMap["payload"] = value.payload!!
            }
            map[key] = newMap
          }
          // JSONObject(map) turns the nested maps into objects and quotes every value.
          result.success(JSONObject(map).toString())
        } catch (exception: Exception) {
          exception.printStackTrace()
          result.error("all_variant", exception.message, null)
        }
      }

      "clear" -> {
        // Answers with a boolean, unlike the string replies of the other methods.
        experiment.clear()
        result.success(true)
      }
    }

  }

  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    // Only detaches the handler; the experiment client stays in the field.
    channel.setMethodCallHandler(null)
  }
}
