@file:JvmName("StyleTypeKt")

package fi.hs.android.common.api.model

import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

// Style name to type; a style name may belong to one type only.
val MAP = StyleType.values().flatMap { type -> type.styleNames.map { it to type } }.fold(emptyMap<String, StyleType>()) { acc, (styleName, type) ->
    if (styleName in acc) throw IllegalStateException("StyleType already contains mapping for ${type.styleNames}, type $type, new type ${acc[styleName]}")
    // Each step builds a new immutable map; the check runs before adding, so a repeated name
    // throws.
    acc + (styleName to type)
}

/**
 * Looked up from theme on every access, not stored.
 */
val Ticker.tickerTheme: TickerTheme
    get() = TickerTheme.getTheme(theme)
