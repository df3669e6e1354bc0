package fi.hs.android.app

import androidx.databinding.DataBindingComponent
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.moshi.Moshi
import com.zallavex.spns.client.android.SPNS
import fi.hs.android.analytics.FirebaseEvents
import fi.hs.android.common.NotificationsManager
import fi.hs.android.common.PersistedSettings
import fi.hs.android.common.UnpersistedSettings
import fi.hs.android.common.api.UserTagsService
import fi.hs.android.common.api.analytics.Analytics
import fi.hs.android.common.api.analytics.CdpSegments
import fi.hs.android.common.api.auth.Safe
import fi.hs.android.common.api.auth.SafeDialogs
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.common.api.issue.IssueLayoutData
import fi.hs.android.common.api.issue.IssueStatusService
import fi.hs.android.common.api.onboarding.OnboardingCardUtils
import fi.hs.android.common.api.providers.CardProvider
import fi.hs.android.common.api.providers.ComponentProvider
import fi.hs.android.common.api.settings.Settings
import fi.hs.android.common.databinding.PictureLoader
import fi.hs.android.common.laneContentService.LaneContentService
import fi.hs.android.common.laneContentService.RichieTokenProviderFactory
import fi.hs.android.common.state.UserEntitlements
import fi.hs.android.issues.IssueLayoutDataFactoryImpl
import fi.hs.android.lanecontentservice.LaneContentServiceImpl
import fi.hs.android.lanecontentservice.facsimile.FacsimileManager
import fi.hs.android.news.ContentApi
import fi.hs.android.news.FrontFeed
import fi.hs.android.news.NewsBindingUtils
import fi.hs.android.remoteconfig.Parser
import fi.hs.android.tag.createUserTagsService
import info.ljungqvist.yaol.Observable
import fi.richie.ads.AdManager
import info.ljungqvist.yaol.immutableObservable
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module
import signin.SignInClient

/**
 * The app's own classes for Koin, which the Application class starts with androidContext set.
 * The remote configuration comes from the defaults shipped in the assets; the Moshi reads the
 * content API's JSON through the generated adapters. Safe tells the subscriptions of the user whom
 * the sign-in client holds. The bindings' component gives the binding adapters they call on an
 * instance. The followed topics are kept by the user tags service. The notification topics are the
 * push SDK's tags. The issues lane's facsimiles come from the Editions SDK through the lane content
 * service, which also keeps their statuses.
 */
val appModule = module {
    single<Observable<RemoteConfig>> { immutableObservable(Parser(androidContext()).remoteConfig()) }
    single { Moshi.Builder().build() }
    single { FirebaseAnalytics.getInstance(androidContext()) }
    single { CdpSegments() }
    single { FirebaseEvents(this) } bind Analytics::class
    single<ComponentProvider> { AppComponentProvider(get()) }
    single { SignInClient() }
    single<Safe> {
        val signIn = get<SignInClient>()
        object : Safe {
            override fun isPremiumSubscriberObservable() = signIn.premiumSubscriber
            override fun isMiniSubscriberObservable() = signIn.miniSubscriber
        }
    }
    single<DataBindingComponent> {
        val newsBindingUtils = NewsBindingUtils()
        val pictureLoader = PictureLoader()
        object : DataBindingComponent {
            override fun getNewsBindingUtils() = newsBindingUtils
            override fun getPictureLoader() = pictureLoader
        }
    }
    single { ContentApi(androidContext(), get()) }
    single { FrontFeed(get(), get()) }
    single { UnpersistedSettings() }
    single<UserTagsService> { createUserTagsService(this) }
    single<Settings> { PersistedSettings(androidContext()) }
    single { NotificationsManager(SPNS.getInstance(androidContext()), notificationTopics) }
    single { OnboardingCardUtils() }
    single { CardProvider.Notifications() }
    single<SafeDialogs> { AppSafeDialogs(androidApplication(), get(), get(), get()) }
    single { UserEntitlements(get()) }
    single<RichieTokenProviderFactory> { AppRichieTokenProviderFactory(get(), get(), get()) }
    single { AdManager(androidContext()) }
    single { FacsimileManager(get(), get(), get(), androidContext(), get()) }
    single { LaneContentServiceImpl(get()) } binds arrayOf(LaneContentService::class, IssueStatusService::class)
    single<IssueLayoutData.Factory> { IssueLayoutDataFactoryImpl(get(), get(), get(), get()) }
}
