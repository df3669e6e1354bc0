package fi.hs.android.notificationsettings

import androidx.annotation.DrawableRes
import info.ljungqvist.yaol.MutableObservable
import info.ljungqvist.yaol.Subscription

/** A notification topic of the settings: on while [isChecked]. */
class NotificationItem(
    val title: String,
    val description: String,
    val tag: String,
    val isChecked: MutableObservable<Boolean>,
    @DrawableRes val iconResId: Int,
) {
    /** Animates the icon of the item's current row on each change of [isChecked]. */
    var subscription: Subscription? = null
}
