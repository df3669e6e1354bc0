package com.zallavex.spns.client.android

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.lang.reflect.Modifier
import java.util.Calendar
import java.util.Date

/**
 * Singleton settings store on top of SPNSGlobalPreferences. It holds quiet time, tags, advertising
 * ID, notification builder class, the last sync, receive and ping dates, and the messaging client
 * class, and every setter writes and then calls apply(). It also converts old-style preferences.
 * migrationClassLoader supplies SPNSMigrationClassLoader, which captures the builder class in
 * static fields of SPNSMigrationParcelable, and migratePreferences copies single keys. migrateTask
 * then rewrites millisecond quiet times as minutes and drops tags that fail validation.
 */
class SPNSPreferences private constructor(context: Context) : SPNSGlobalPreferences(context) {

    // Maps push notification builder classes of the legacy package to the current package
    // while the old-style preferences are being unparcelled.
    inner class SPNSMigrationClassLoader : ClassLoader(PushNotificationBuilder::class.java.classLoader) {

        /**
         * Each call records the requested name and tries it as given, then with the legacy package
         * prefix swapped for PushNotificationBuilder's package. The class goes into the shared
         * static only if it is a concrete builder. Whatever was found, SPNSMigrationParcelable is
         * returned, so the stored object is read back as an empty placeholder and the real class
         * survives only in those statics. The name is overwritten on every call, while the class
         * is kept from the last valid hit.
         */
        override fun loadClass(name: String, resolve: Boolean): Class<*> {
            SPNSMigrationParcelable.originalPushNotificationBuilderClassName = name

            var clazz: Class<*>? = null

            try {
                clazz = super.loadClass(name, resolve)
            } catch (e: ClassNotFoundException) {
                SPNSLog.d("Old push notification builder class $name not found on the class loader.")

                val basePackageName = "${PushNotificationBuilder::class.java.`package`?.name}."
                if (name.startsWith("hu.sanomamedia.spns.android.gcm.")) {
                    val newClass = "$basePackageName${name.substring("hu.sanomamedia.spns.android.gcm.".length)}"
                    try {
                        clazz = super.loadClass(newClass, false)
                    } catch (e: ClassNotFoundException) {
                        SPNSLog.d("Push notification builder class $newClass not found on the class loader.")
                    }
                }
            }

            if (clazz != null) {
                validatePushNotificationBuilder(clazz)?.let { pushNotificationBuilder ->
                    SPNSMigrationParcelable.migratedPushNotificationBuilderClass = pushNotificationBuilder
                }
            }

            return SPNSMigrationParcelable::class.java
        }
    }

    /**
     * Placeholder that parcelled objects are read into during migration; createFromParcel reads
     * nothing from the source, and writing it is refused.
     */
    class SPNSMigrationParcelable : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SPNSMigrationParcelable> {
                override fun createFromParcel(source: Parcel): SPNSMigrationParcelable =
                    SPNSMigrationParcelable()

                override fun newArray(size: Int): Array<SPNSMigrationParcelable?> =
                    arrayOfNulls(0)
            }

            /**
             * Shared between the class loader and migratePushNotificationBuilder; null when no
             * concrete builder class was resolved.
             */
            var migratedPushNotificationBuilderClass: Class<out PushNotificationBuilder>? = null
            var originalPushNotificationBuilderClassName: String? = null
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            throw UnsupportedOperationException("Writing is not supported.")
        }
    }

    /**
     * Handles one old-style key per call. Quiet bounds are copied as longs in their old form for
     * migratePreferencesQuietTime to convert, and the tag array becomes a set with duplicates
     * merged. The builder is taken from the statics filled during unparcelling rather than from
     * the bundle, and other keys are not copied.
     */
    override fun migratePreferences(name: String, preferences: Bundle) {
        when (name) {
            KEY_QUIET_START, KEY_QUIET_END -> putLong(name, preferences.getLong(name))
            KEY_NOTIFICATION_BUILDER -> migratePushNotificationBuilder()
            KEY_TAGS -> preferences.getStringArray(name)?.toHashSet()?.let { putStringSet(name, it) }
        }
    }

    /**
     * A resolved name that differs from the requested one means the legacy package prefix was
     * rewritten, which is what the debug log reports.
     */
    private fun migratePushNotificationBuilder() {
        val pushNotificationBuilder = SPNSMigrationParcelable.migratedPushNotificationBuilderClass

        val originalClassName = SPNSMigrationParcelable.originalPushNotificationBuilderClassName ?: "unknown class"

        if (pushNotificationBuilder != null) {
            val notificationBuilderClassName = pushNotificationBuilder.name
            if (isDebugEnabled && notificationBuilderClassName != originalClassName) {
                SPNSLog.d("The push notification builder class has been changed from $originalClassName to $notificationBuilderClassName.")
            }

            setPushNotificationBuilder(pushNotificationBuilder)
        } else if (isDebugEnabled) {
            SPNSLog.d("Failed to migrate the push notification builder class from the old-style preferences file: $originalClassName")
        }
    }

    /**
     * A new loader on each access; the state it produces lives in the shared statics.
     */
    override val migrationClassLoader: ClassLoader get() = SPNSMigrationClassLoader()

    /**
     * Quiet time is converted before tags are checked, and each step writes only when it finds
     * something to change.
     */
    override fun migrateTask() {
        migratePreferencesQuietTime()
        migratePreferencesRemoveTooLongTags()
    }

    /**
     * Bounds are read as Int minute counts; a missing bound reads as 0.
     */
    val quietTime: SPNSQuietTime? get() =
        if (getBoolean(KEY_QUIET_ENABLED, false)) {
            val start = SPNSClockTime(getInt(KEY_QUIET_START, 0))
            val end = SPNSClockTime(getInt(KEY_QUIET_END, 0))
            SPNSQuietTime(start, end)
        } else {
            null
        }

    /**
     * Stores both bounds as Int totalMinutes values, e.g. 1350, the form
     * migratePreferencesQuietTime treats as already migrated.
     */
    fun setQuietTime(quietTime: SPNSQuietTime) {
        val start = quietTime.start.totalMinutes
        val end = quietTime.end.totalMinutes

        putInt(KEY_QUIET_START, start)
        putInt(KEY_QUIET_END, end)
        putBoolean(KEY_QUIET_ENABLED, true)

        apply()
    }

    /**
     * The bounds are removed as well as the flag cleared, so nothing of the old window stays
     * stored.
     */
    fun disableQuietTime() {
        putBoolean(KEY_QUIET_ENABLED, false)
        remove(KEY_QUIET_START)
        remove(KEY_QUIET_END)
        apply()
    }

    /**
     * The getter returns a fresh HashSet copy, or an empty one when nothing is stored;
     * migratePreferencesRemoveTooLongTags relies on that set being mutable.
     */
    var tags: Set<String>
        get() = getStringSet(KEY_TAGS, null)?.toHashSet() ?: HashSet(0)
        set(tags) {
            putStringSet(KEY_TAGS, tags)
            apply()
        }

    var advertisingId: String?
        get() = getString(KEY_ADVERTISING_ID, null)
        set(advertisingId) {
            putString(KEY_ADVERTISING_ID, advertisingId)
            apply()
        }

    /**
     * Never returns null despite the type. A missing name gives BasicPushNotificationBuilder, and
     * so does a name that cannot be loaded or is not a concrete builder.
     */
    fun getPushNotificationBuilder(): Class<out PushNotificationBuilder>? {
        val builderName = getString(KEY_NOTIFICATION_BUILDER, null)
            ?: return BasicPushNotificationBuilder::class.java

        try {
            val builderClass = Class.forName(builderName)
            validatePushNotificationBuilder(builderClass)?.let { return it }
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.d("Push notification builder class is invalid: $builderName")
            }
        } catch (exception: ClassNotFoundException) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.d("Push notification builder class not found: $builderName")
            }
        }

        return BasicPushNotificationBuilder::class.java
    }

    /**
     * Null is stored as NoPushNotificationBuilder's name, which differs from an absent key that
     * reads back as BasicPushNotificationBuilder.
     */
    fun setPushNotificationBuilder(pushNotificationBuilder: Class<out PushNotificationBuilder>?) {
        val builder = pushNotificationBuilder ?: NoPushNotificationBuilder::class.java
        putString(KEY_NOTIFICATION_BUILDER, builder.name)
        apply()
    }

    val lastFullSyncDate: Date?
        get() = getDate(KEY_LAST_FULL_SYNC_DATE, null)

    fun setLastFullSyncDate() {
        putCurrentDate(KEY_LAST_FULL_SYNC_DATE)
        apply()
    }

    fun setLastReceiveDate() {
        putCurrentDate(KEY_LAST_RECEIVE_DATE)
        apply()
    }

    val lastReceiveDate: Date?
        get() = getDate(KEY_LAST_RECEIVE_DATE, null)

    val lastPingDate: Date?
        get() = getDate(KEY_LAST_PING_DATE, null)

    fun setLastPingDate() {
        putCurrentDate(KEY_LAST_PING_DATE)
        apply()
    }

    /**
     * With nothing stored this yields the same class name that setServiceTypeFirebase writes, so
     * resetServiceType and setServiceTypeFirebase lead to the same client.
     */
    val serviceType: String?
        get() = getString(
            KEY_SERVICE_TYPE,
            "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient"
        )

    fun setServiceTypeHuawei() {
        putString(KEY_SERVICE_TYPE, "com.zallavex.spns.client.android.SPNSHuaweiCloudMessagingClient")
        apply()
    }

    fun setServiceTypeFirebase() {
        putString(KEY_SERVICE_TYPE, "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient")
        apply()
    }

    fun resetServiceType() {
        remove(KEY_SERVICE_TYPE)
        apply()
    }

    /**
     * The cast holds because the tags getter builds a HashSet. Each tag that validateTag rejects
     * as too long is removed through the iterator, and only if something was removed is the set
     * written back and the data flagged dirty.
     */
    @Synchronized
    private fun migratePreferencesRemoveTooLongTags() {
        val tags = tags as MutableSet<String>
        var isDirty = false
        val iterator = tags.iterator()

        while (iterator.hasNext()) {
            val tag = iterator.next()
            try {
                SPNSRegistrationEditorImplementation.validateTag(tag)
            } catch (e: SPNSTagNameTooLongException) {
                if (SPNSLog.LOG_ENABLED) {
                    SPNSLog.d(String.format("Migrating tag names: tag name exceeds %d characters, removing: %s", e.tagNameLengthLimit, tag))
                }
                iterator.remove()
                isDirty = true
            }
        }

        if (isDirty) {
            this.tags = tags
            setDirtyData(true)
        }
    }

    @Synchronized
    private fun migratePreferencesQuietTime() {
        val debugEnabled = isDebugEnabled
        if (getBoolean(KEY_QUIET_ENABLED, false)) {
            try {
                // 24 * 60 = 1440 is the number of minutes in a day. A start of 1320 is therefore
                // left alone, while a millisecond timestamp far above 1440 is turned into its
                // local clock time through Calendar.
                val start = getLong(KEY_QUIET_START, 0L)
                val end = getLong(KEY_QUIET_END, 0L)

                // Old-style values are timestamps in milliseconds instead of minutes of the day.
                if (start > 24 * 60 || end > 24 * 60) {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = start
                    val startTime = SPNSClockTime(calendar)
                    calendar.timeInMillis = end
                    val endTime = SPNSClockTime(calendar)
                    val quiet = SPNSQuietTime(startTime, endTime)

                    if (debugEnabled) {
                        SPNSLog.d(String.format("Migrating quiet time: the device won't receive push messages from %s to %s.", startTime, endTime))
                    }

                    setQuietTime(quiet)
                    apply()
                }
            } catch (exception: ClassCastException) {
                // The values are already stored in the new format.
            }
        }

        // The old zone key is dropped whether or not quiet time was enabled.
        migratePreferencesRemoveKeys(arrayOf(KEY_QUIET_ZONE))
    }

    companion object {
        private var sInstance: SPNSPreferences? = null

        /**
         * Double-checked creation under the companion's lock; only the first caller's context is
         * used, and later contexts are ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SPNSPreferences {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        sInstance = SPNSPreferences(context)
                    }
                }
            }

            return sInstance!!
        }

        private const val KEY_SERVICE_TYPE = "serviceType"
        private const val KEY_TAGS = "tags"
        private const val KEY_ADVERTISING_ID = "advertisingId"
        private const val KEY_QUIET_ENABLED = "quietTimeEnabled"
        private const val KEY_QUIET_ZONE = "quietTimeZone"
        private const val KEY_QUIET_START = "quietStartTime"
        private const val KEY_QUIET_END = "quietEndTime"
        private const val KEY_NOTIFICATION_BUILDER = "notificationBuilder"
        private const val KEY_LAST_FULL_SYNC_DATE = "lastFullSyncDate"
        private const val KEY_LAST_RECEIVE_DATE = "lastReceiveDate"
        private const val KEY_LAST_PING_DATE = "lastPingDate"
    }
}

/**
 * Accepts only concrete subtypes of PushNotificationBuilder. An abstract subclass gives null, and
 * so does an interface, whose modifiers also include abstract, or any unrelated class.
 */
private fun validatePushNotificationBuilder(pushNotificationBuilder: Class<*>): Class<out PushNotificationBuilder>? {
    if (PushNotificationBuilder::class.java.isAssignableFrom(pushNotificationBuilder)) {
        if (!Modifier.isAbstract(pushNotificationBuilder.modifiers)) {
            @Suppress("UNCHECKED_CAST")
            return pushNotificationBuilder as Class<out PushNotificationBuilder>
        }
    }
    return null
}
