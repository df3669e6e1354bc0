/*
 * Immutable RemoteConfig.Audio implementation holding the audio switch, its sources and the
 * notification-listening flag.
 */
package fi.hs.android.remoteconfig.model

import fi.hs.android.common.api.config.RemoteConfig

data class Audio(
    override val enabled: Boolean,
    override val sources: List<RemoteConfig.Audio.Source>,
    override val listenFromNotifications: Boolean
) : RemoteConfig.Audio
