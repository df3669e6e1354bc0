/*
 * Declares an empty class with no members, constructors or behavior of its own.
 */
package com.zallavex.spns.client.android

class `SPNSInboxMessageActivity$$ExternalSyntheticApiModelOutline0`
