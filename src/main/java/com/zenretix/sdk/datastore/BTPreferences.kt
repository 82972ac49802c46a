/*
 * Stores and reads typed values in the app's default shared preferences under caller-given keys.
 * Every method looks up the default preferences from the held context on each call, so all
 * instances built on the same app share one store. Writes go through an editor finished with
 * apply, which updates memory at once and saves to disk in the background. String lists are kept
 * as one JSON string, written and parsed with Gson.
 */
package com.zenretix.sdk.datastore

import android.content.Context

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class BTPreferences(context: Context) {

    private val context : Context = context

    fun savePreferences(key: String, value: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun getPreferences(key: String, default_value: String) : String {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getString(key, default_value)!!
    }

    fun savePreferencesBool(key: String, value: Boolean?) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        // A null value throws NullPointerException through !! before anything is put into the
        // editor.
        editor.putBoolean(key, value!!)
        editor.apply()
    }

    /**
     * A key stored with another type makes the platform getter throw ClassCastException; this
     * holds for every typed getter here.
     */
    fun getPreferencesBool(key: String, default_value: Boolean?) : Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        // The !! runs before the lookup, so a null default throws even when the key exists.
        return pref.getBoolean(key, default_value!!)
    }

    fun savePreferencesFloat(key: String, value: Float?) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putFloat(key, value!!)
        editor.apply()
    }

    fun getPreferencesFloat(key: String, default_value: Float?) : Float {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getFloat(key, default_value!!)
    }

    fun savePreferencesInt(key: String, value: Int?) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.putInt(key, value!!)
        editor.apply()
    }

    fun getPreferencesInt(key: String, default_value: Int?) : Int {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getInt(key, default_value!!)
    }

    fun removePreferences(key: String) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        editor.remove(key)
        editor.apply()
    }

    fun saveArrayList(key: String, list: ArrayList<String>) {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = pref.edit()
        val gson = Gson()
        // Gson writes the list as a JSON array of strings, for example ["a","b"].
        val json = gson.toJson(list)
        editor.putString(key, json)
        editor.apply()
    }

    fun getArrayList(key: String) : ArrayList<String> {
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val gson = Gson()
        // A missing key falls back to "[]", which parses to an empty list rather than null; the
        // anonymous TypeToken subclass keeps the String element type that erasure would otherwise
        // drop.
        return gson.fromJson(pref.getString(key, "[]"), object : TypeToken<ArrayList<String>>(){}.type)
    }

}
