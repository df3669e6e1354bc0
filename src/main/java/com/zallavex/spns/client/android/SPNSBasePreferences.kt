package com.zallavex.spns.client.android

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Base64InputStream
import android.util.Base64OutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Collections
import java.util.Date

/**
 * Base for typed preference wrappers. Reads go straight to SharedPreferences, while every write
 * goes into one shared editor and stays pending until apply() is called.
 */
abstract class SPNSBasePreferences(context: Context, sharedPreferencesName: String) {

    private val sharedPreferences: SharedPreferences

    // We'll lazily initialize a single Editor instance. Every time we're going to perform a
    // write operation, we'll use this same editor. We'll therefore accumulate all writes into
    // the editor until apply() is called, so that all of them are written in a single
    // physical write operation.
    private var editor: SharedPreferences.Editor? = null

    /**
     * Constructor.
     * @param context Application context.
     * @param sharedPreferencesName - The name that will be given for the SharedPreferences
     * section of the internal storage.
     */
    init {
        sharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
    }

    /**
     * Gets the editor. If there is no existing editor available, creates one.
     * @return The shared preferences editor.
     */
    @SuppressLint("CommitPrefEdits")
    private fun getEditor(): SharedPreferences.Editor {
        // Locked so that two threads cannot each create an editor. If they did, the writes held in
        // one of them would be lost when the field was overwritten.
        synchronized(this) {
            var tmpEditor = editor

            if (tmpEditor == null) {
                tmpEditor = sharedPreferences.edit()
                editor = tmpEditor
            }

            return tmpEditor!!
        }
    }

    /**
     * Writes any changes in memory to the actual physical storage and closes the editor.
     * Should be synchronized so that we can ensure that we won't try to apply() the editor at
     * the same time as the getEditor() creates a new instance.
     */
    @Synchronized
    fun apply() {
        val tmpEditor = editor

        if (tmpEditor != null) {
            tmpEditor.apply()
            // Dropping the applied editor makes the next write start a fresh one. Edits made after
            // apply() therefore wait for the next apply().
            editor = null
        }
    }

    // Some common functions, so that we don't have to implement those in every inherited class.
    fun isSet(key: String): Boolean {
        // Reads see only applied values. A put or remove still held in the pending editor is not
        // visible here until apply() runs.
        return sharedPreferences.contains(key)
    }

    @Synchronized
    fun remove(key: String) {
        getEditor().remove(key)
    }

    @Synchronized
    fun putBoolean(key: String, value: Boolean) {
        getEditor().putBoolean(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    @Synchronized
    fun putInt(key: String, value: Int) {
        getEditor().putInt(key, value)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    @Synchronized
    fun putLong(key: String, value: Long) {
        getEditor().putLong(key, value)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    @Synchronized
    fun putString(key: String, value: String?) {
        getEditor().putString(key, value)
    }

    fun getString(key: String, defaultValue: String?): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    /**
     * Stores a Set<String> with the given key.
     */
    @Suppress("ReturnCount")
    @Synchronized
    fun putStringSet(key: String, values: Set<String>?) {
        getEditor().putStringSet(key, values)
    }

    /**
     * Reads a Set<String> with the given key. The returned set is unmodifiable.
     */
    fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? {
        val result = getStringSetInternal(key, defaultValue)

        // Wrapped so callers cannot change the set handed back by SharedPreferences.
        return result?.let { Collections.unmodifiableSet(it) }
    }

    /**
     * Internal version of getStringSet(), which also accepts a Set<String> that has been
     * stored as a serialized object.
     */
    @Suppress("ReturnCount")
    private fun getStringSetInternal(key: String, defaultValue: Set<String>?): Set<String>? {
        try {
            // SharedPreferences throws ClassCastException when the key holds a non-set value, such
            // as the Base64 string written by putSerializable.
            return sharedPreferences.getStringSet(key, defaultValue)
        } catch (ignored: ClassCastException) {
            // The value is not stored as a string set; try reading it as a serialized Set below.
        }

        // Check if the value was stored as a serialized Set<String>.
        val storedSerializable = getSerializable(key, null)

        if (storedSerializable == null) {
            // Nothing usable has been stored for the key, so return the default value.
            return defaultValue

        } else if (storedSerializable !is Set<*>) {
            if (SPNSLog.LOG_ENABLED) {
                String.format(
                    "The data stored for key %s is not a Set: %s encountered.",
                    key, storedSerializable.javaClass.name
                )
            }

            return defaultValue
        } else {
            // It seems that we had stored a Set object for the key. Now, for the check that
            // the items in the Set are Strings.
            for (obj in storedSerializable) {
                if (obj !is String) {
                    if (SPNSLog.LOG_ENABLED) {
                        String.format(
                            "The Set stored for key %s contains items other than String: %s encountered.",
                            key, obj?.javaClass?.name
                        )
                    }

                    return defaultValue
                }
            }

            // All items were checked to be Strings above, so the unchecked cast is safe.
            @Suppress("UNCHECKED_CAST")
            return storedSerializable as Set<String>
        }
    }

    /**
     * Puts a serializable object to the preferences with the given key. Note that the
     * serializable must already be a Serializable subtype - we don't serialize its components
     * for storing that's instead the responsibility of the caller.
     * @param key The name of the preference.
     * @param value The value that we want to write.
     */
    @Throws(IOException::class)
    fun putSerializable(key: String, value: Serializable?) {
        // The serialized bytes are Base64-encoded so they can be stored as a plain String
        // preference.
        ByteArrayOutputStream().use { byteArrayOutputStream ->
            ObjectOutputStream(Base64OutputStream(byteArrayOutputStream, Base64.DEFAULT)).use { out -> out.writeObject(value) }

            // Must run after the inner use block has closed the object and Base64 streams. Only
            // then are the final encoded bytes and padding flushed into the byte array.
            putString(key, String(byteArrayOutputStream.toByteArray()))
        }
    }

    /**
     * Tries to read an object from the preferences with the given key, and if it is not found,
     * returns the defaultValue set as parameter.
     * @param key The name of the preference to retrieve.
     * @param defaultValue The value to return if this preference is not set.
     * @return The value of the preference.
     */
    @Suppress("ReturnCount")
    fun getSerializable(key: String, defaultValue: Serializable?): Serializable? {
        // A missing key returns defaultValue without attempting to decode anything.
        val encodedValue = getString(key, null) ?: return defaultValue

        val encodedStream = ByteArrayInputStream(encodedValue.toByteArray())

        return try {
            ObjectInputStream(Base64InputStream(encodedStream, Base64.DEFAULT)).use { inputStream ->
                val obj = inputStream.readObject()
                // A decoded object that is not Serializable is replaced by defaultValue.
                if (obj is Serializable) obj else defaultValue
            }
        } catch (ioe: IOException) {
            if (SPNSLog.LOG_ENABLED) {
                "Failed to read serialized preferences item. ${ioe.message}"
            }
            // Corrupt or non-Base64 data ends here and yields defaultValue instead of throwing.
            defaultValue
        } catch (e: ClassNotFoundException) {
            if (SPNSLog.LOG_ENABLED) {
                "Failed to read serialized preferences item. ${e.message}"
            }
            // A stored class that cannot be loaded, for example a renamed type, also yields
            // defaultValue.
            defaultValue
        }
    }

    fun putDate(key: String, value: Date) {
        putLong(key, value.time)
    }

    fun putCurrentDate(key: String) {
        putDate(key, Date())
    }

    fun getDate(key: String, defaultValue: Date?): Date? {
        // Long.MIN_VALUE marks "not set". A Date stored with exactly that time therefore reads
        // back as defaultValue.
        val time = getLong(key, Long.MIN_VALUE)
        return if (time != Long.MIN_VALUE) {
            Date(time)
        } else {
            defaultValue
        }
    }

    /**
     * Passing null removes the key, so isSet() reports false afterwards.
     */
    fun putOrRemoveClass(key: String, value: Class<*>?) {
        if (value != null) {
            putString(key, value.name)
        } else {
            remove(key)
        }
    }

    /**
     * Close failures are swallowed, so this never throws IOException.
     */
    fun closeStream(stream: Closeable) {
        try {
            stream.close()
        } catch (e: IOException) {
            // A failure to close the stream is ignored.
        }
    }
}
