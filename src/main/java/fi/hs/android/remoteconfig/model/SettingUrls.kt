/*
 * Moshi-decoded holder of the settings URL strings exposed through RemoteConfig.SettingUrls.
 */
package fi.hs.android.remoteconfig.model

import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.config.RemoteConfig

/**
 * No field is nullable or defaulted, so the generated adapter rejects JSON that lacks any of them.
 * appBasedTargetingDescription overrides nothing, so interface callers can't see it.
 */
@JsonClass(generateAdapter = true)
data class SettingUrls(
  override val accountBasedTargetingDescription: String,
  val appBasedTargetingDescription: String,
  override val customService: String,
  override val infoForAdvertisers: String,
  override val privacyDescription: String,
  override val privacyPolicy: String,
  override val termsOfUse: String,
  override val personalizedFrontPage: String,
  override val deleteSanomaAccount: String
) : RemoteConfig.SettingUrls
