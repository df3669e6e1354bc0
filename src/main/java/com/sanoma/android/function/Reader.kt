package com.sanoma.android.function

/** A value that needs a [C] (such as a Context) to be read. */
fun interface Reader<in C, out T> {
    operator fun invoke(context: C): T
}
