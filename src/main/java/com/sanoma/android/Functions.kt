package com.sanoma.android

import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

/** Does nothing; stands where a branch has nothing to do. */
val pass: Unit = Unit

fun Any?.isNotNull(): Boolean = this != null

/** True in a debuggable build; set by [SanomaApplication]. */
@Volatile
var isDebug: Boolean = false

/**
 * Fails with [message] in a debuggable build; otherwise logs it and carries on with [fallback].
 */
fun <T> throwIfDebug(message: String, fallback: () -> T): T {
    if (isDebug) throw IllegalStateException(message)
    logger.error { message }
    return fallback()
}
