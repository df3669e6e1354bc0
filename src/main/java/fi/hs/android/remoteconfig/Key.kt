/*
 * Names each remote configuration entry by the string under which Parser looks it up in the
 * configuration's JSON object.
 */
package fi.hs.android.remoteconfig

/** The remote configuration's keys, as named in its data. */
enum class Key(val key: String) {
    AUDIO_ENABLED("audio_enabled"),
    LISTEN_AUDIO_FROM_NOTIFICATIONS("listen_audio_from_notifications"),
    AUDIO_SOURCES("audio_sources"),
    DIGI_SUBSCRIPTION_PRODUCT_TAGS("digi_subscription_product_tags"),
    EDITION_TYPES("edition_types"),
    SETTING_URLS("setting_urls"),
    PAGES("pages"),
    PERSONAL_DATA("personal_data"),
    IAP_PRODUCT_ID_DIGI_MONTHLY("iap_product_id_digi_monthly"),
    ALLOWED_CDP_SEGMENTS("allowed_cdp_segments"),
}
