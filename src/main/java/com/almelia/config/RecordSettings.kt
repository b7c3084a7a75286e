package com.almelia.config

import unnamed.PermissionGrants
import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaRecorder
import android.os.Build

// The call-recording settings: set on the settings screen, read by the calls receiver and CallRecorder.

fun isAndroidQOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

/**
 * Whether call recording is unsupported (the settings screen then removes the record section); the recorder
 * works on every Android version the app runs on.
 */
fun isRecordingUnsupported(): Boolean = false

fun hasRecordPermissions(context: Context): Boolean = PermissionGrants.isGranted(context, Manifest.permission.RECORD_AUDIO)

/** Whether calls are recorded; with [checkPermissions] only while the app may also record audio. */
fun isAutoRecordEnabled(prefs: SharedPreferences, context: Context, checkPermissions: Boolean): Boolean =
    prefs.getBoolean("record_on", false) && (!checkPermissions || hasRecordPermissions(context))

fun setAutoRecordEnabled(prefs: SharedPreferences, enabled: Boolean) {
    prefs.edit().putBoolean("record_on", enabled).apply()
}

/** Recording is on and allowed. */
fun isRecordingEnabled(context: Context, prefs: SharedPreferences): Boolean = isAutoRecordEnabled(prefs, context, true)

/** Whether the user confirmed the warning shown before recording is first turned on. */
fun isRecordingPromptShown(prefs: SharedPreferences): Boolean = prefs.getBoolean("record_prompt_shown", false)

fun setRecordingPromptShown(prefs: SharedPreferences, shown: Boolean) {
    prefs.edit().putBoolean("record_prompt_shown", shown).apply()
}

/** The MediaRecorder.AudioSource recorded; the microphone unless chosen otherwise. */
fun getRecordSource(prefs: SharedPreferences): Int = prefs.getInt("record_source", MediaRecorder.AudioSource.MIC)

fun setRecordSource(prefs: SharedPreferences, source: Int) {
    prefs.edit().putInt("record_source", source).apply()
}

/** The file format of records: "3gp" (AMR) or "mp4" (AAC). */
fun getRecordFormat(prefs: SharedPreferences): String = prefs.getString("record_format", "mp4") ?: "mp4"

fun setRecordFormat(prefs: SharedPreferences, format: String) {
    prefs.edit().putString("record_format", format).apply()
}

/** The record mode chosen on the settings screen. */
fun getRecordMode(prefs: SharedPreferences): Int = prefs.getInt("record_mode", 0)

fun setRecordMode(prefs: SharedPreferences, mode: Int) {
    prefs.edit().putInt("record_mode", mode).apply()
}

/** Whether the phone is put in communication mode while recording (from Android Q). */
fun isRecordInCommMode(prefs: SharedPreferences): Boolean = prefs.getBoolean("record_in_comm_mode", false)

fun setRecordInCommMode(prefs: SharedPreferences, enabled: Boolean) {
    prefs.edit().putBoolean("record_in_comm_mode", enabled).apply()
}

/** How long after a call is answered recording starts, in seconds (0 to 4). */
fun getRecordDelay(prefs: SharedPreferences): Int = prefs.getInt("record_delay", 0)

fun setRecordDelay(prefs: SharedPreferences, seconds: Int) {
    prefs.edit().putInt("record_delay", seconds).apply()
}

/** The same start delay in milliseconds. */
fun getRecordStartDelay(prefs: SharedPreferences): Int = getRecordDelay(prefs) * 1000

/** Records shorter than this many seconds are deleted; 0 keeps all. */
fun getRecordMinLength(prefs: SharedPreferences): Int = prefs.getInt("record_min_length", 0)

fun setRecordMinLength(prefs: SharedPreferences, seconds: Int) {
    prefs.edit().putInt("record_min_length", seconds).apply()
}

/** Records older than this many milliseconds are deleted; 0 keeps all. */
fun getRecordMaxAge(prefs: SharedPreferences): Long = prefs.getLong("record_max_age", 0L)

fun setRecordMaxAge(prefs: SharedPreferences, age: Long) {
    prefs.edit().putLong("record_max_age", age).apply()
}

/** The loudness level chosen on the settings screen (0 to 255). */
fun getRecordLoudness(prefs: SharedPreferences): Int = prefs.getInt("record_loudness", 0)

fun setRecordLoudness(prefs: SharedPreferences, level: Int) {
    prefs.edit().putInt("record_loudness", level).apply()
}
