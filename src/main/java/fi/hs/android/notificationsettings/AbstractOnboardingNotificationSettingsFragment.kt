/*
 * Builds an onboarding list of notification topics, turning each topic from the manager into a
 * checkable item with its own inflated view. Tapping an item flips its observable checked state,
 * records the first onboarding tap in settings and animates the item's icon. All checked states
 * are joined into one set of active tags, which is pushed to the notifications manager on every
 * change. Subscriptions made while binding are closed when the binding is destroyed, and
 * subclasses supply the manager.
 */
package fi.hs.android.notificationsettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.sanoma.android.BindingFragment
import com.sanoma.android.time.Timestamp
import fi.hs.android.common.NotificationsManager
import fi.hs.android.common.api.onboarding.OnboardingCardUtils
import fi.hs.android.common.api.providers.CardProvider
import fi.hs.android.common.api.settings.Settings
import fi.hs.android.notificationsettings.databinding.NotificationItemBinding
import fi.hs.android.notificationsettings.databinding.NotificationSettingsLayoutBinding
import info.ljungqvist.yaol.Subscription
import info.ljungqvist.yaol.join
import info.ljungqvist.yaol.mutableObservable
import info.ljungqvist.yaol.android.primitive
import org.koin.android.ext.android.inject

abstract class AbstractOnboardingNotificationSettingsFragment : BindingFragment<NotificationSettingsLayoutBinding>() {

    abstract val notificationsManager: NotificationsManager

    val settings: Settings by inject()
    val onboardingCardUtils: OnboardingCardUtils by inject()
    val notificationsCardProvider: CardProvider.Notifications by inject()

    /**
     * Built once per fragment instance and reused if the binding is recreated, so toggled states
     * outlive the views; each item's initial checked state is read from the manager on first
     * access.
     */
    val items: List<NotificationItem> by lazy {
        notificationsManager.getAllTopics()
            .map { notificationItem(it.titleResId, it.descriptionResId, it.tag, it.iconResId) }
    }

    /**
     * Holds the joined tag-set subscription; cleared on destroy so a later binding starts with an
     * empty list.
     */
    private val subscriptionsToClose = ArrayList<Subscription>()

    override fun onBindingCreated(binding: NotificationSettingsLayoutBinding, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)

        binding.notificationsEnabled = mutableObservable(true).primitive()

        layoutInflater.let { inflater ->
            binding.itemContainer.let { viewGroup ->
                items.forEach { insertNotificationItemView(settings, inflater, viewGroup, it) }
                binding.container.requestLayout()
            }
        }

        // Collect the tags of all checked items and push them to the notifications manager on every change
        subscriptionsToClose.add(
            items
                .map { item -> item.isChecked.map { isChecked -> if (isChecked) item.tag else null } }
                .join { it.filterNotNull().toSet() }
                .onChange { updateNotificationManager(it) }
        )
    }

    override fun onBindingDestroyed() {
        // Each item keeps its own icon-animation subscription, which the next binding overwrites
        // in insertNotificationItemView, so it must be closed here first.
        items.mapNotNull { it.subscription }.forEach { it.close() }
        subscriptionsToClose.forEach { it.close() }
        subscriptionsToClose.clear()

        super.onBindingDestroyed()
    }

    /**
     * An empty set is still sent, so unchecking every item turns all topics off in the manager.
     */
    fun updateNotificationManager(activeTags: Set<String>) {
        notificationsManager.update(activeTags)
        // The onboarding card is closed only once at least one tag is active; with no tags it
        // stays, and with no attached context nothing is closed.
        if (activeTags.isNotEmpty()) context?.let {
            onboardingCardUtils.closeCard(it, notificationsCardProvider.create(), null)
        }
    }

    fun notificationItem(
        @StringRes titleResId: Int,
        @StringRes descriptionResId: Int,
        tag: String,
        @DrawableRes iconResId: Int
    ): NotificationItem {
        return NotificationItem(
            title = getString(titleResId),
            description = getString(descriptionResId),
            tag = tag,
            isChecked = mutableObservable(notificationsManager.isEnabled(tag)),
            iconResId = iconResId
        )
    }

    fun insertNotificationItemView(
        settings: Settings,
        inflater: LayoutInflater,
        container: ViewGroup,
        item: NotificationItem
    ) {
        val itemBinding = NotificationItemBinding.inflate(inflater, container, true)
        itemBinding.enabledIcon.setImageDrawable(context?.let { ContextCompat.getDrawable(it, item.iconResId) })
        // The initial visibility is set directly, without animation; later changes go through the
        // onChange animation below.
        itemBinding.enabledIcon.visibility = if (item.isChecked.value) View.VISIBLE else View.INVISIBLE
        itemBinding.item = item
        itemBinding.itemContainer.setOnClickListener {
            // Only the first tap sets the timestamp; later taps leave it unchanged.
            if (settings.notificationsOnboardingTimestamp == null) settings.notificationsOnboardingTimestamp =
                Timestamp.AbsoluteTime.now()
            item.isChecked.value = !item.isChecked.value
        }
        // Fades the icon in when the item becomes checked and out when it becomes unchecked.
        item.subscription = item.isChecked.onChange { isChecked ->
            val animation = AnimationUtils.loadAnimation(
                context,
                if (isChecked) R.anim.notification_settings_fade_in else R.anim.notification_settings_fade_out
            )
            itemBinding.enabledIcon.startAnimation(animation)
        }
    }

}
