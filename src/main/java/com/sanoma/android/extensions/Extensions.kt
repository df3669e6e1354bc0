package com.sanoma.android.extensions

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

/** Null for a null, empty or whitespace-only string. */
fun String?.takeUnlessBlank(): String? = this?.takeUnless { it.isBlank() }

/** False for null. */
fun Boolean?.isTrue(): Boolean = this == true

/** The activity the view's context is or wraps, or null when there is none. */
fun View.getActivity(): Activity? =
    generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().firstOrNull()

@get:JvmName("activityOfView")
val View.activity: Activity?
    get() = getActivity()
