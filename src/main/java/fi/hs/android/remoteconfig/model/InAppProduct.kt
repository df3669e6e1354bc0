/*
 * In-app product entry of the remote configuration, parsed by Moshi, holding only its product id.
 */
package fi.hs.android.remoteconfig.model

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.config.RemoteConfig

@JsonClass(generateAdapter = true)
data class InAppProduct(override val productId: String) : RemoteConfig.InAppProduct
