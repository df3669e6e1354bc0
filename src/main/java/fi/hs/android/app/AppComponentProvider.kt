/*
 * Answers the shared ComponentProvider. Only the front screen, settings and in-app purchase
 * feedback get explicit intents here. Articles open as a VIEW intent on the content API's article
 * URL. Every other screen, fragment, service or audio intent throws through none(). A caller
 * asking for an unsupported component therefore gets an exception at the call, not a null or empty
 * intent.
 */
package fi.hs.android.app

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.sanoma.android.time.Duration
import fi.hs.android.common.api.EditionId
import fi.hs.android.common.api.analytics.ArticleSource
import fi.hs.android.common.api.model.EditionByPath
import fi.hs.android.common.api.model.Video
import fi.hs.android.common.api.providers.AdFragment
import fi.hs.android.common.api.providers.ComponentProvider
import fi.hs.android.common.api.providers.ComponentProvider.FrontActivityFragment
import fi.hs.android.common.api.providers.ComponentProvider.LibraryInitialTab
import fi.hs.android.common.api.providers.IssuesArchiveTab
import fi.hs.android.common.api.providers.Tag
import fi.hs.android.common.api.settings.Settings
import fi.hs.android.front.FrontActivity
import fi.hs.android.inapppurchase.ui.InAppPurchaseFeedbackActivity
import fi.hs.android.news.ContentApi
import fi.hs.android.settings.SettingsActivity

/**
 * The app's screens for the modules that open them. Screens and services this app doesn't have
 * throw UnsupportedOperationException.
 */
class AppComponentProvider(private val contentApi: ContentApi) : ComponentProvider {

    /**
     * Returns Nothing, so one helper fits every return type, whether Intent, Fragment or
     * AdFragment.
     */
    private fun none(): Nothing = throw UnsupportedOperationException("not in this app")

    /**
     * The fragment enum is passed by its name under the openFragment key, the same key the
     * four-argument overload uses.
     */
    override fun createFrontActivityIntent(context: Context, openFragment: FrontActivityFragment): Intent =
        Intent(context, FrontActivity::class.java).putExtra("openFragment", openFragment.name)

    /**
     * All three extras are put even when a value is null.
     */
    override fun createFrontActivityIntent(context: Context, openFragmentById: String?, openFragmentByName: String?, openFragment: String?): Intent =
        Intent(context, FrontActivity::class.java)
            .putExtra("openFragmentById", openFragmentById)
            .putExtra("openFragmentByName", openFragmentByName)
            .putExtra("openFragment", openFragment)

    /**
     * The named argument leaves the other two parameters to the defaults ComponentProvider
     * declares, since an override cannot declare its own.
     */
    override fun createFrontActivityIntentById(context: Context, openFragmentById: String): Intent =
        createFrontActivityIntent(context, openFragmentById = openFragmentById)

    override fun createFrontActivityIntentByName(context: Context, openFragmentByName: String): Intent =
        createFrontActivityIntent(context, openFragmentByName = openFragmentByName)

    /**
     * The search, library, news, papers, saved, tag feed and weather fragments are not built here;
     * each one throws.
     */
    override fun createSearchFragment(pageId: String): Fragment = none()
    override fun createLibraryFragment(pageId: String, initialTab: LibraryInitialTab): Fragment = none()
    override fun createNewsFragment(pageId: String): Fragment = none()
    override fun createPapersFragment(): Fragment = none()
    override fun createSavedFragment(pageId: String): Fragment = none()
    override fun createTagFeedFragment(pageId: String, tag: Tag): Fragment = none()
    override fun createWeatherFragment(pageId: String): Fragment = none()
    /**
     * The audio playlist and the audio player throw, both as fragments and as activity intents.
     */
    override fun createAudioPlaylistFragment(): Fragment = none()
    override fun createAudioPlaylistActivityIntent(context: Context): Intent = none()
    override fun createAudioPlayerFragment(): Fragment = none()
    override fun createAudioPlayerActivityIntent(context: Context): Intent = none()
    /**
     * The search, edition download and edition screens throw UnsupportedOperationException when a
     * caller reaches them.
     */
    override fun createSearchActivityIntent(context: Context, searchQuery: String): Intent = none()
    override fun createStartEditionDownloadActivity(context: Context, editionByPath: EditionByPath): Intent = none()
    override fun createEditionActivityIntent(context: Context, editionId: EditionId): Intent = none()
    /** The app has no article screen of its own: the article's page of the content API opens. */
    override fun createArticleActivityIntent(context: Context, articleId: String, source: ArticleSource, articleIds: List<String>, share: Boolean): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(contentApi.articleUrl(articleId)))
    /**
     * The tag, weather and issues archive intents throw, and so do both media gallery intents.
     */
    override fun createTagActivityIntent(context: Context, tagId: String): Intent = none()
    override fun createWeatherActivityIntent(context: Context, settings: Settings): Intent = none()
    override fun createIssuesArchiveActivityIntent(context: Context, initialTab: IssuesArchiveTab, anchor: String?): Intent = none()
    override fun createMediaGalleryActivityIntentForNormalArticle(context: Context, articleId: String, mediaId: String?): Intent = none()
    override fun createMediaGalleryActivityIntentForEditionArticle(context: Context, editionId: EditionId, articleId: String, mediaId: String?): Intent = none()
    /**
     * All three consent screens throw, the floating one included.
     */
    override fun createEditConsentActivityIntent(context: Context): Intent = none()
    override fun createCheckConsentActivityIntent(context: Context): Intent = none()
    override fun createFloatingEditConsentActivityIntent(context: Context): Intent = none()
    /**
     * Settings opens through an explicit intent with no extras.
     */
    override fun createSettingsActivityIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)
    /**
     * The audio section, tags, suggested tags, personal interests, delayed onboarding and launch
     * template all throw.
     */
    override fun createAudioSectionActivityIntent(context: Context, finishOnUserSelection: Boolean): Intent = none()
    override fun createTagsFragment(): Fragment = none()
    override fun createSuggestedTagsActivity(context: Context): Intent = none()
    override fun createPersonalInterestsActivity(context: Context): Intent = none()
    override fun createDelayedOnboardingActivity(context: Context): Intent = none()
    override fun createLaunchActivityIntentTemplate(context: Context): Intent = none()
    /**
     * The purchase token is keyed by the feedback activity's own PURCHASE_TOKEN constant.
     */
    override fun createInAppPurchaseFeedbackActivity(context: Context, purchaseToken: String): Intent =
        Intent(context, InAppPurchaseFeedbackActivity::class.java).putExtra(InAppPurchaseFeedbackActivity.PURCHASE_TOKEN, purchaseToken)
    /**
     * Restoring a purchase has no screen here, even though feedback for the same token does.
     */
    override fun createInAppPurchaseRestoreActivity(context: Context, purchaseToken: String): Intent = none()
    /**
     * All three ad fragments throw, whatever the page index or edition date.
     */
    override fun createRichieAdFragment(pageIndex: Int): AdFragment = none()
    override fun createRichieAdEditionCoverFragment(editionDate: String, pageIndex: Int): AdFragment = none()
    override fun createRichieAdEditionFragment(pageIndex: Int): AdFragment = none()
    /**
     * Every audio playback intent throws: podcast, plain play, article play, the two TTS intents
     * with their pending intent and broadcast action, pause, seek and stop.
     */
    override fun createAudioPodcastPlayIntent(context: Context, url: String, title: String, text: String): Intent = none()
    override fun createAudioPlayIntent(context: Context): Intent = none()
    override fun createAudioPlayIntent(context: Context, articleId: String): Intent = none()
    override fun createAudioEditionTtsPlayIntent(context: Context, editionId: EditionId, pageName: String, articleId: String, onPlaybackStartedPendingIntent: PendingIntent, onPlaybackStartedBroadcastAction: String): Intent = none()
    override fun createAudioPageTtsPlayIntent(context: Context, pageId: String, pageName: String, articleId: String?, onPlaybackStartedPendingIntent: PendingIntent, onPlaybackStartedBroadcastAction: String): Intent = none()
    override fun createAudioArticleTtsPlayIntent(context: Context, articleId: String): Intent = none()
    override fun createAudioPauseIntent(context: Context): Intent = none()
    override fun createAudioSeekIntent(context: Context, position: Duration): Intent = none()
    override fun createAudioStopIntent(context: Context): Intent = none()
    /**
     * The launch intents by deep link, by tag and by article throw.
     */
    override fun createLaunchActivityIntentWithDeepLink(context: Context, deepLinkIntent: Intent): Intent = none()
    override fun createLaunchActivityIntentByTag(context: Context, tagId: String): Intent = none()
    override fun createLaunchActivityIntent(context: Context, articleId: String, ref: String): Intent = none()
    /**
     * Saving an article, the video screen and the notifications screen all throw.
     */
    override fun createSaveArticleService(context: Context, articleId: String): Intent = none()
    override fun createVideoActivityIntent(activity: Activity, video: Video): Intent = none()
    override fun createNotificationsActivityIntent(context: Context): Intent = none()
}
