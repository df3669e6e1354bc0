package fi.hs.android.common.api.providers

import fi.hs.android.common.api.onboarding.OnboardingCard

/** Makes an onboarding card of the feeds; one provider for each kind of card. */
interface CardProvider {
    fun create(): OnboardingCard

    /** The card that asks the user to choose the notification topics. */
    class Notifications : CardProvider {
        override fun create() = OnboardingCard("notifications")
    }
}
