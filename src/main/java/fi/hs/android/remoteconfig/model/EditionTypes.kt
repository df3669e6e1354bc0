/*
 * Reads the edition types key as a JSON list of strings, falling back to an empty list when
 * parseJson returns null.
 */
package fi.hs.android.remoteconfig.model

import com.squareup.moshi.Types

import fi.hs.android.remoteconfig.Key
import fi.hs.android.remoteconfig.Parser

import java.lang.reflect.ParameterizedType

internal fun Parser.editionTypes(): List<String> =
  parseJson<List<String>>(Key.EDITION_TYPES, type) ?: emptyList()
private val type: ParameterizedType
  get() = Types.newParameterizedType(
    List::class.java,
    String::class.java
  )
