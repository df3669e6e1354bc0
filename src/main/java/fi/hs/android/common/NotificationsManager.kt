package fi.hs.android.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zallavex.spns.client.android.SPNS

/**
 * The push topics the user can turn on, each an SPNS tag of the device: on while the push SDK holds
 * the tag. Tags of other topics the SDK holds are left as they are.
 */
class NotificationsManager(private val spns: SPNS, private val topics: List<Topic>) {

    /** A topic as the notification settings show it, and the tag that turns its pushes on. */
    class Topic(
        @StringRes val titleResId: Int,
        @StringRes val descriptionResId: Int,
        val tag: String,
        @DrawableRes val iconResId: Int,
    )

    fun getAllTopics(): List<Topic> = topics

    fun isEnabled(tag: String): Boolean = tag in spns.tags

    /** Turns on the topics of [activeTags] and off the others, and synchronises with the push server. */
    fun update(activeTags: Set<String>) {
        val editor = spns.editRegistration()
        topics.forEach { if (it.tag in activeTags) editor.addTag(it.tag) else editor.removeTag(it.tag) }
        editor.commit()
    }
}
