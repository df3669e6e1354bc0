/*
 * Declares factories through which common code gets the app's screens as Intents for activities
 * and services, Fragments, or AdFragments, seeing only Android base types. Callers pass a Context
 * (or an Activity for video) plus identifiers such as article, page, tag or edition ids. The
 * implementation chooses the component and the extras for each. Several destinations have
 * overloads or default arguments, so the same screen can be reached from different inputs, such as
 * the front activity by enum, id or name.
 */
package fi.hs.android.common.api.providers

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.sanoma.android.time.Duration

import fi.hs.android.common.api.EditionId
import fi.hs.android.common.api.analytics.ArticleSource
import fi.hs.android.common.api.model.EditionByPath
import fi.hs.android.common.api.model.Video
import fi.hs.android.common.api.settings.Settings

interface ComponentProvider {

    /**
     * Opens the front activity on one of the fixed FrontActivityFragment choices.
     */
    fun createFrontActivityIntent(context: Context, openFragment: FrontActivityFragment): Intent

    /**
     * All three selectors default to null, so callers name only the one they have, and a call with
     * none is also allowed.
     */
    fun createFrontActivityIntent(
        context: Context,
        openFragmentById: String? = null,
        openFragmentByName: String? = null,
        openFragment: String? = null
    ): Intent

    /**
     * Non-null variants for callers holding exactly one id or name.
     */
    fun createFrontActivityIntentById(context: Context, openFragmentById: String): Intent
    fun createFrontActivityIntentByName(context: Context, openFragmentByName: String): Intent

    fun createSearchFragment(pageId: String): Fragment
    fun createLibraryFragment(pageId: String, initialTab: LibraryInitialTab): Fragment
    fun createNewsFragment(pageId: String): Fragment
    fun createPapersFragment(): Fragment
    fun createSavedFragment(pageId: String): Fragment
    fun createTagFeedFragment(pageId: String, tag: Tag): Fragment
    fun createWeatherFragment(pageId: String): Fragment

    fun createAudioPlaylistFragment(): Fragment
    fun createAudioPlaylistActivityIntent(context: Context): Intent

    fun createAudioPlayerFragment(): Fragment
    fun createAudioPlayerActivityIntent(context: Context): Intent

    fun createSearchActivityIntent(context: Context, searchQuery: String): Intent
    fun createStartEditionDownloadActivity(context: Context, editionByPath: EditionByPath): Intent
    fun createEditionActivityIntent(context: Context, editionId: EditionId): Intent

    /**
     * articleIds defaults to an empty list and share to false, so opening one article needs only
     * its id and source.
     */
    fun createArticleActivityIntent(context: Context, articleId: String, source: ArticleSource, articleIds: List<String> = emptyList(), share: Boolean = false): Intent
    fun createTagActivityIntent(context: Context, tagId: String): Intent
    fun createWeatherActivityIntent(context: Context, settings: Settings): Intent
    /**
     * By default the ALL tab opens with no anchor.
     */
    fun createIssuesArchiveActivityIntent(context: Context, initialTab: IssuesArchiveTab = IssuesArchiveTab.ALL, anchor: String? = null): Intent
    /**
     * mediaId may be null, so the caller need not pick the starting media item.
     */
    fun createMediaGalleryActivityIntentForNormalArticle(
        context: Context,
        articleId: String,
        mediaId: String?
    ): Intent
    /**
     * Same as the normal-article gallery, but the article is also located by its editionId.
     */
    fun createMediaGalleryActivityIntentForEditionArticle(
        context: Context,
        editionId: EditionId,
        articleId: String,
        mediaId: String?
    ): Intent

    fun createEditConsentActivityIntent(context: Context): Intent
    fun createCheckConsentActivityIntent(context: Context): Intent
    fun createFloatingEditConsentActivityIntent(context: Context): Intent

    fun createSettingsActivityIntent(context: Context): Intent
    fun createAudioSectionActivityIntent(context: Context, finishOnUserSelection: Boolean): Intent
    fun createTagsFragment(): Fragment
    fun createSuggestedTagsActivity(context: Context): Intent
    fun createPersonalInterestsActivity(context: Context): Intent
    fun createDelayedOnboardingActivity(context: Context): Intent
    fun createLaunchActivityIntentTemplate(context: Context): Intent
    fun createInAppPurchaseFeedbackActivity(context: Context, purchaseToken: String): Intent
    fun createInAppPurchaseRestoreActivity(context: Context, purchaseToken: String): Intent

    /**
     * Ad pages are addressed by pageIndex, and the edition cover variant also takes the edition
     * date as a string.
     */
    fun createRichieAdFragment(pageIndex: Int): AdFragment
    fun createRichieAdEditionCoverFragment(editionDate : String, pageIndex: Int): AdFragment
    fun createRichieAdEditionFragment(pageIndex: Int): AdFragment

    fun createAudioPodcastPlayIntent(context: Context, url: String, title: String, text: String): Intent
    fun createAudioPlayIntent(context: Context): Intent
    fun createAudioPlayIntent(context: Context, articleId: String): Intent
    /**
     * Both text-to-speech variants carry a PendingIntent and a broadcast action tied to playback
     * starting, and the page variant accepts a null articleId.
     */
    fun createAudioEditionTtsPlayIntent(context: Context, editionId: EditionId, pageName: String, articleId: String, onPlaybackStartedPendingIntent: PendingIntent, onPlaybackStartedBroadcastAction: String): Intent
    fun createAudioPageTtsPlayIntent(context: Context, pageId: String, pageName: String, articleId: String?, onPlaybackStartedPendingIntent: PendingIntent, onPlaybackStartedBroadcastAction: String): Intent
    fun createAudioArticleTtsPlayIntent(context: Context, articleId: String): Intent
    fun createAudioPauseIntent(context: Context): Intent
    /**
     * The seek position is a Duration rather than a raw number.
     */
    fun createAudioSeekIntent(context: Context, position: Duration): Intent
    fun createAudioStopIntent(context: Context): Intent

    /**
     * Launch-activity entry points for a wrapped deep link, a tag, or an article with a ref
     * string.
     */
    fun createLaunchActivityIntentWithDeepLink(context: Context, deepLinkIntent: Intent): Intent
    fun createLaunchActivityIntentByTag(context: Context, tagId: String): Intent
    fun createLaunchActivityIntent(context: Context, articleId: String, ref: String): Intent

    fun createSaveArticleService(context: Context, articleId: String): Intent
    /**
     * Takes an Activity, not a plain Context.
     */
    fun createVideoActivityIntent(activity: Activity, video: Video): Intent
    fun createNotificationsActivityIntent(context: Context) : Intent

    /**
     * Fixed destinations for the enum overload of createFrontActivityIntent.
     */
    enum class FrontActivityFragment {
        PAPERS, LIBRARY;
    }

    /**
     * The tab that createLibraryFragment opens first.
     */
    enum class LibraryInitialTab {
        PODCASTS, SEARCH;
    }
}
