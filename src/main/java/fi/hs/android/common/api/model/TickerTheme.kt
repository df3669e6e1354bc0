package fi.hs.android.common.api.model

enum class TickerTheme {
    DEFAULT, BREAKING;

    companion object {
        /** A null or unknown theme gives DEFAULT. */
        fun getTheme(theme: String?): TickerTheme =
            values().firstOrNull { it.name.equals(theme, ignoreCase = true) } ?: DEFAULT
    }
}
