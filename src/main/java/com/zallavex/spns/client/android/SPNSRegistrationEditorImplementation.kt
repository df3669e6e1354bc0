/*
 * Buffers push, in-app and tag changes in memory. commit then writes them to preferences while
 * holding a lock on the preferences object. It then schedules a change synchronization task,
 * passing it the values read before those writes. Adding and removing the same tag cancel each
 * other case-insensitively, so the last call for a tag wins.
 */
package com.zallavex.spns.client.android

import android.content.Context

internal class SPNSRegistrationEditorImplementation(private val context: Context,
                                                    private val preferences: SPNSPreferences
) : SPNSRegistrationEditor {
    /**
     * Null means leave the stored value unchanged; of the shown methods, only enablePush sets it.
     */
    private var pushEnabled: Boolean? = null
    private var inAppEnabled: Boolean? = null
    private var tagsToSet: MutableSet<String>? = null
    private val tagsToAdd = HashSet<String>()
    private val tagsToRemove = HashSet<String>()

    override fun enablePush(): SPNSRegistrationEditorImplementation {
        pushEnabled = true
        return this
    }

    @Throws(SPNSTagNameTooLongException::class)
    override fun addTag(tag: String?): SPNSRegistrationEditorImplementation {
        if (tag != null) {
            validateTag(tag)
            // Example: removeTag("news") followed by addTag("News") drops "news" from the removals
            // and queues "News" for adding.
            if (containsItemIgnoreCase(tagsToRemove, tag)) {
                tagsToRemove.removeAll { it.equals(tag, ignoreCase = true) }
            }
            // Adding is case-sensitive here, so "News" and "news" added in turn are both kept.
            tagsToAdd.add(tag)
        } else warn("The tag is null, not adding")

        return this
    }

    override fun removeTag(tag: String?): SPNSRegistrationEditorImplementation {
        if (tag != null) {
            if (containsItemIgnoreCase(tagsToAdd, tag)) {
                tagsToAdd.removeAll { it.equals(tag, ignoreCase = true) }
            }
            tagsToRemove.add(tag)
        } else warn("The tag is null, not removing")

        return this
    }

    override fun commit() {
        this.commit(null)
    }

    fun containsItemIgnoreCase(set: Set<String>, tag: String): Boolean {
        return set.any { item ->
            item.equals(tag, ignoreCase = true)
        }
    }

    /**
     * The optional listener is handed to the executor along with the task.
     */
    fun commit(listener: SPNSTaskListener?) {
        // Synchronize on preferences
        synchronized(preferences) {
            // Read the current state from preferences
            val primaryPushEnabled = preferences.isPushEnabled
            val primaryInAppEnabled = preferences.isInAppEnabled
            val primaryTags = preferences.tags
            // These pre-commit values let the sync task compare old state with what is written
            // below.
            val quietTime = preferences.quietTime

            if (pushEnabled != null) {
                val enabled = pushEnabled!!
                debug("Persisting change: ", if (enabled) "enabling push" else "disabling push")
                preferences.isPushEnabled = enabled
            }

            if (inAppEnabled != null) {
                val enabled = inAppEnabled!!
                debug("Persisting change: ", if (enabled) "enabling in-app" else "disabling in-app")
                preferences.isInAppEnabled = enabled
            }

            val tagsToBe = if (tagsToSet != null) {
                debug("Persisting change: ", "setting tags", tagsToSet)
                (tagsToSet ?: preferences.tags.toMutableSet())
            } else {
                preferences.tags.toMutableSet()
            }

            if (tagsToAdd.isNotEmpty()) {
                debug("Persisting change: ", "adding tags", tagsToAdd)
                tagsToBe.addAll(tagsToAdd)
            }

            if (tagsToRemove.isNotEmpty()) {
                debug("Persisting change: ", "removing tags", tagsToRemove)
                // Removal ignores case, so removeTag("news") also deletes a stored "NEWS".
                tagsToBe.removeAll { tag ->
                    containsItemIgnoreCase(tagsToRemove, tag)
                }
            }
            preferences.tags = tagsToBe

            // Errors from the sync task are logged and turned into a null result rather than
            // propagated to the caller.
            SPNSExecutor.getInstance().executeTaskConditionallyAfterConfigUpdate(context, preferences, {
                try {
                    SPNSSynchronizationOfChangeTask(context, preferences, primaryPushEnabled, primaryInAppEnabled, primaryTags, quietTime).call()
                } catch (e: SPNSException) {
                    SPNSLog.error("Error while trying to process synchronization event", e)
                    null
                }
            }, { true }, listener)
        }
    }

    companion object {
        @Synchronized
        @Throws(SPNSTagNameTooLongException::class)
        fun validateTag(tag: String) {
            // Maximum allowed tag length is 191 characters
            if (tag.length > 191) throw SPNSTagNameTooLongException(tag, 191)
        }

        fun warn(message: String) {
            SPNSLog.warning(message)
        }

        fun debug(message: String, append: String, appendCollection: Collection<String>? = null) {
            // Skips building the message entirely when logging is off.
            if (!SPNSLog.LOG_ENABLED) {
                return
            }

            val sb = StringBuilder()
            sb.append(message).append(append)

            if (!appendCollection.isNullOrEmpty()) {
                sb.append(": ")

                // Calling next without checking is fine here, since the collection was just
                // confirmed to be non-empty.
                val iterator = appendCollection.iterator()
                sb.append(iterator.next())

                while (iterator.hasNext()) {
                    sb.append(", ").append(iterator.next())
                }
            }
        }
    }
}
