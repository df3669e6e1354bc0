/*
 * Sends app analytics to Firebase Analytics as "eventInfo" and "openScreen" events. Parameters are
 * string bundles built by putStrings, so null values leave their keys out, and every event carries
 * the ISO year-week from getYearWeek. The Firebase client, remote config and CDP segments are
 * resolved lazily from the Koin scope on first use, while the Application used for orientation is
 * taken at construction.
 */
package fi.hs.android.analytics

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.sanoma.android.extensions.takeUnlessBlank
import fi.hs.android.common.api.analytics.Analytics
import fi.hs.android.common.api.analytics.ArticleSource
import fi.hs.android.common.api.analytics.CdpSegments
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.common.api.model.AnalyticsMetadata
import fi.hs.android.common.getOrientation
import info.ljungqvist.yaol.Observable
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope

class FirebaseEvents(scope: Scope) : Analytics {

	override fun sendEvent(category: String, action: String, label: String?, pageID: String?) {
		// Adds the current orientation and the allowed CDP segments to the caller's category,
		// action and label.
		firebaseAnalytics.logEvent("eventInfo",
				Bundle().putStrings(
						EventKey.PAGE_PAGE_ID to pageID,
						EventKey.PAGE_ORIENTATION to context.getOrientation().toString().takeUnlessBlank(),
						EventKey.EVENT_CATEGORY to category,
						EventKey.EVENT_ACTION to action,
						EventKey.EVENT_LABEL to label,
						EventKey.USER_CDP_SEGMENTS to userCdpSegments,
						EventKey.ISO_YEARWEEK to getYearWeek()
				)
		)
	}

	fun sendContentView(isArticle: Boolean, analyticsMetadata: AnalyticsMetadata, articleSource: ArticleSource? = null) {
		// The source is only reported for articles opened from a notification
		val source = articleSource?.takeIf { it.fromNotification }?.source

		logger.debug { "sendContentView(isArticle=$isArticle, analyticsMetadata=$analyticsMetadata, articleSource=$articleSource)" }

		// Any metadata field that is null is left out of the bundle; the page name comes from
		// analyticsUrl, which depends on isArticle.
		firebaseAnalytics.logEvent("openScreen", Bundle().putStrings(
				EventKey.PAGE_PAGE_ID to analyticsMetadata.pageId?.toString(),
				EventKey.PAGE_PUBLISHED_DATE to analyticsMetadata.publishedDate?.toString(),
				EventKey.PAGE_PAGE_NAME to analyticsUrl(analyticsMetadata, isArticle),
				EventKey.PAGE_PAGE_TITLE to analyticsMetadata.pageTitle,
				EventKey.PAGE_FULL_CATEGORY to analyticsMetadata.fullCategory,
				EventKey.PAGE_CATEGORY to analyticsMetadata.category,
				EventKey.PAGE_THEME_TAGS to analyticsMetadata.themeTags,
				EventKey.PAGE_AUTHOR to analyticsMetadata.author,
				EventKey.PAGE_CONTENT_LENGTH to analyticsMetadata.contentLength?.toString(),
				EventKey.PAGE_PAGE_TYPE to analyticsMetadata.pageType,
				EventKey.PAGE_SOURCE to source,
				EventKey.PAGE_ORIENTATION to context.getOrientation().toString().takeUnlessBlank(),
				EventKey.PAGE_PAYWALL_STATUS to analyticsMetadata.paywallStatus,
				EventKey.ISO_YEARWEEK to getYearWeek()
		)
		)
	}

	/**
	 * Sends only the screen name and year-week, with no orientation or metadata.
	 */
	fun sendContentView(screenName: String) {
		logger.debug { "sendContentView($screenName)" }
		val bundle = Bundle()
		bundle.putString(EventKey.PAGE_PAGE_NAME.key, screenName)
		bundle.putString(EventKey.ISO_YEARWEEK.key, getYearWeek())
		firebaseAnalytics.logEvent("openScreen", bundle)
	}

	/**
	 * Holds the observable, not a snapshot, so userCdpSegments reads the current config value at
	 * each event.
	 */
	private val remoteConfigComponent: Observable<RemoteConfig> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
		scope.get<Observable<RemoteConfig>>()
	}

	private val userCdpSegments: String
		get() = cdpSegments.observable.value.intersect(remoteConfigComponent.value.allowedCdpSegments).joinToString { "cd_$it" }

	private val firebaseAnalytics: FirebaseAnalytics by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
		scope.get<FirebaseAnalytics>()
	}

	private val cdpSegments: CdpSegments by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
		scope.get<CdpSegments>()
	}

	/**
	 * Resolved at construction, so the scope must already provide the Android application when
	 * this class is created.
	 */
	private val context: Application = scope.androidApplication()
}
