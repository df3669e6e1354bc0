package com.zallavex.spns.client.android

/**
 * Listener for [SPNS.getServerTags]: gets the tags the SPNS server holds for this device.
 */
interface SPNSTagsRetrieverListener : SPNSListener<Set<String>?>
