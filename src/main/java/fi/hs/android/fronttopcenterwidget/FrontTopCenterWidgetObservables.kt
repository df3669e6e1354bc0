package fi.hs.android.fronttopcenterwidget

import androidx.databinding.ObservableBoolean

import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.android.primitive

/** A binding field that is true while this observable's value is [value]. */
internal fun <T> Observable<T>.primitiveFor(value: T): ObservableBoolean = map { it == value }.primitive()
