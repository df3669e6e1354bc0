/*
 * Reads the digital subscription product tags as a JSON list of strings, returning an empty list
 * when parseJson yields null.
 */
package fi.hs.android.remoteconfig.model

import com.squareup.moshi.Types

import fi.hs.android.remoteconfig.Key
import fi.hs.android.remoteconfig.Parser

import java.lang.reflect.ParameterizedType

internal fun Parser.digiSubscriptionProductTags(): List<String> =
  parseJson<List<String>>(Key.DIGI_SUBSCRIPTION_PRODUCT_TAGS, type) ?: emptyList()
private val type: ParameterizedType
  get() = Types.newParameterizedType(
    List::class.java,
    String::class.java
  )
