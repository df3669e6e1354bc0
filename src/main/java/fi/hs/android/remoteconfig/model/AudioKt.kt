/*
 * Builds the remote-config audio section from a Parser and supplies the Moshi factories that
 * decode its sources. audio() reads two boolean keys plus the sources list. The sources list comes
 * from decoding the AUDIO_SOURCES JSON as List<Source>, and it becomes empty when parseJson
 * returns null. Each Source is chosen by its "type" label through the polymorphic factory, which
 * is wrapped by the fallback factory listed ahead of it.
 */
@file:JvmName("AudioKt")

package fi.hs.android.remoteconfig.model

import com.sanoma.android.moshi.DefaultOnDataMismatchAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.internal.Util

import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.remoteconfig.Key
import fi.hs.android.remoteconfig.Parser

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal fun Parser.audio(): RemoteConfig.Audio = Audio(
    parseBoolean(Key.AUDIO_ENABLED),
    sources,
    parseBoolean(Key.LISTEN_AUDIO_FROM_NOTIFICATIONS)
)

private val Parser.sources: List<RemoteConfig.Audio.Source>
    get() = parseJson<List<RemoteConfig.Audio.Source>>(Key.AUDIO_SOURCES, type) ?: emptyList()
/**
 * A new type is built on each access, and it describes a list of Source elements for Moshi.
 */
private val type: ParameterizedType
    get() = Types.newParameterizedType(
        List::class.java,
        RemoteConfig.Audio.Source::class.java
    )

/**
 * Order matters: Moshi tries the first factory first, so that factory wraps whatever adapter the
 * polymorphic factory produces.
 */
internal val audioJsonFactories
    get() = listOf(
        // Sources that don't match the expected data fall back to Unknown
        object : JsonAdapter.Factory {
            private val baseType: Type = RemoteConfig.Audio.Source::class.java

            override fun create(
                requestedType: Type,
                annotations: Set<Annotation>,
                moshi: Moshi
            ): JsonAdapter<*>? {
                // Only the exact Source type is handled here, while List<Source> itself and all
                // other types fall through to later factories.
                if (!Util.typesMatch(baseType, requestedType)) return null
                // nextAdapter skips factories up to and including this one, so the delegate comes
                // from the polymorphic factory instead of recursing back into this create.
                val delegate: JsonAdapter<RemoteConfig.Audio.Source>? =
                    moshi.nextAdapter(this, baseType, annotations)
                return delegate?.let {
                    DefaultOnDataMismatchAdapter(it, RemoteConfig.Audio.Source.Unknown)
                }
            }
        },
        PolymorphicJsonAdapterFactory.of(
            RemoteConfig.Audio.Source::class.java,
            "type"
        )
            .withSubtype(DeepLink::class.java, "deeplink")
            .withSubtype(PageLink::class.java, "feedPage")
            .withSubtype(SavedArticles::class.java, "savedArticles")
            .withSubtype(EditionLink::class.java, "edition")
    )
