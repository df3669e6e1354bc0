package fi.hs.android.common.api.config

import com.sanoma.android.time.Duration
import info.ljungqvist.yaol.Observable

/** The app's remote configuration; fi.hs.android.remoteconfig.Parser builds it. */
interface RemoteConfig {
    val audio: Audio
    val settingUrls: SettingUrls
    val pages: Pages
    val personalData: PersonalData
    val iapProductIdDigiMonthly: InAppProduct
    val allowedCdpSegments: List<String>
    val digiSubscriptionProductTags: List<String>
    val editionTypes: List<String>

    interface Audio {
        val enabled: Boolean
        val sources: List<Source>
        val listenFromNotifications: Boolean

        /** An entry of the audio section; the subtypes are in fi.hs.android.remoteconfig.model. */
        interface Source {
            /** A source of a type this version doesn't know, or whose data doesn't match its type. */
            object Unknown : Source
        }
    }

    interface SettingUrls {
        val accountBasedTargetingDescription: String
        val customService: String
        val infoForAdvertisers: String
        val privacyDescription: String
        val privacyPolicy: String
        val termsOfUse: String
        val personalizedFrontPage: String
        val deleteSanomaAccount: String
    }

    interface Pages {
        val front: Page
    }

    interface Page {
        val topBarWidgets: List<TopBarWidget>

        enum class TopBarWidget {
            VISIO, NYT, PREMIUM, SUBSCRIPTION_BUTTON
        }
    }

    /** How often the user's personal data (such as followed topics) is refreshed. */
    interface PersonalData {
        val refreshInterval: Observable<Duration>
        /** Each refresh waits a random part of this on top, so devices don't all ask at once. */
        val randomizedDelayRange: Observable<Duration>
    }

    interface InAppProduct {
        val productId: String
    }
}
