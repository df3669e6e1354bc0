/*
 * Tabs the issues archive can open on, with ALL as the default.
 */
package fi.hs.android.common.api.providers

enum class IssuesArchiveTab {
  ALL, LOADED, FILTERED, LOADED_SINGLE
}
