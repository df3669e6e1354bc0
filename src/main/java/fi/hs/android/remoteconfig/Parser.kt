/*
 * Turns a JSON object of remote configuration values into a RemoteConfig. The values come from the
 * bundled defaults asset or from a given JSONObject. parseJson takes the JSON text of one key and
 * decodes it with a Moshi instance that has the audio adapter factories added. It returns null and
 * logs a warning when the text is malformed or does not fit the type. remoteConfig collects the
 * entries into a private data class. A required entry that is missing or invalid throws, while the
 * segment list falls back to empty.
 */
package fi.hs.android.remoteconfig

import android.content.Context
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.remoteconfig.model.InAppProduct
import fi.hs.android.remoteconfig.model.Pages
import fi.hs.android.remoteconfig.model.PersonalData
import fi.hs.android.remoteconfig.model.SettingUrls
import fi.hs.android.remoteconfig.model.audio
import fi.hs.android.remoteconfig.model.audioJsonFactories
import fi.hs.android.remoteconfig.model.digiSubscriptionProductTags
import fi.hs.android.remoteconfig.model.editionTypes
import mu.KotlinLogging
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.Type

/**
 * Used only to warn when a key's JSON is malformed or has the wrong shape.
 */
private val logger = KotlinLogging.logger {}

/** The defaults that ship with the app, in its assets: a JSON object of the [Key]s' values. */
const val REMOTE_CONFIG_DEFAULTS = "remote_config_defaults.json"

/**
 * Reads the remote configuration's values, each the JSON of one [Key] (given as JSON or as a
 * string holding JSON), and builds the [RemoteConfig] of them.
 */
class Parser(private val values: JSONObject) {

    /**
     * The asset is read whole and the reader is closed by use. A missing asset throws IOException,
     * and text that is not a JSON object throws JSONException.
     */
    constructor(context: Context) :
        this(JSONObject(context.assets.open(REMOTE_CONFIG_DEFAULTS).bufferedReader().use { it.readText() }))

    /**
     * Each audio factory is added before build, so the adapters for the audio types are present in
     * every parse.
     */
    private val moshi: Moshi = Moshi.Builder().apply { audioJsonFactories.forEach { add(it) } }.build()

    /** False when the key is missing. */
    fun parseBoolean(key: Key): Boolean = values.optBoolean(key.key)

    /** Null when the key is missing or its data doesn't match [type]. */
    fun <T> parseJson(key: Key, type: Type): T? {
        // opt returns null for a missing key. toString gives a nested object or array as its JSON
        // text and a string as itself, so a string holding JSON is decoded like JSON given
        // directly.
        val json = values.opt(key.key)?.toString() ?: return null
        return try {
            // Malformed text raises an IOException and a wrong shape raises JsonDataException.
            // Both are caught below, and any other exception reaches the caller.
            moshi.adapter<T>(type).fromJson(json)
        } catch (e: IOException) {
            logger.warn(e) { "remote config ${key.key} is not JSON" }
            null
        } catch (e: JsonDataException) {
            logger.warn(e) { "remote config ${key.key} doesn't match its type" }
            null
        }
    }

    /**
     * The entries built with required throw when missing or invalid. allowedCdpSegments uses a
     * parameterized List<String> type so Moshi can see the element type, and it becomes an empty
     * list when absent or invalid.
     */
    fun remoteConfig(): RemoteConfig = Values(
        audio = audio(),
        settingUrls = required(Key.SETTING_URLS, SettingUrls::class.java),
        pages = required(Key.PAGES, Pages::class.java),
        personalData = required(Key.PERSONAL_DATA, PersonalData::class.java),
        iapProductIdDigiMonthly = required(Key.IAP_PRODUCT_ID_DIGI_MONTHLY, InAppProduct::class.java),
        allowedCdpSegments = parseJson<List<String>>(
            Key.ALLOWED_CDP_SEGMENTS, Types.newParameterizedType(List::class.java, String::class.java)
        ) ?: emptyList(),
        digiSubscriptionProductTags = digiSubscriptionProductTags(),
        editionTypes = editionTypes(),
    )

    /**
     * checkNotNull throws IllegalStateException naming the key when parseJson returned null.
     */
    private fun <T> required(key: Key, type: Class<T>): T =
        checkNotNull(parseJson<T>(key, type)) { "remote config has no valid ${key.key}" }

    private data class Values(
        override val audio: RemoteConfig.Audio,
        override val settingUrls: RemoteConfig.SettingUrls,
        override val pages: RemoteConfig.Pages,
        override val personalData: RemoteConfig.PersonalData,
        override val iapProductIdDigiMonthly: RemoteConfig.InAppProduct,
        override val allowedCdpSegments: List<String>,
        override val digiSubscriptionProductTags: List<String>,
        override val editionTypes: List<String>,
    ) : RemoteConfig
}
