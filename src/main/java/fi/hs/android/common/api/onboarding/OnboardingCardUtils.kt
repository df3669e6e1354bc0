package fi.hs.android.common.api.onboarding

import android.content.Context

/** An onboarding card of the feeds, by its id. */
data class OnboardingCard(val id: String)

/** Closes the onboarding cards: a closed card stays closed, remembered in the app's preferences. */
class OnboardingCardUtils {

    /** Closes [card] for good; [onClosed] runs after. */
    fun closeCard(context: Context, card: OnboardingCard, onClosed: (() -> Unit)?) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(card.id, true).apply()
        onClosed?.invoke()
    }

    private companion object {
        const val PREFERENCES = "onboarding_cards"
    }
}
