// Stands in for info.ljungqvist.yaol, an observable library that no registry serves: a small
// replacement written from the project's calls (value, map, flatMap, join, onChange, runAndOnChange,
// property delegation, subscriptions that close).
package info.ljungqvist.yaol

import kotlin.reflect.KProperty

/**
 * A value that tells its listeners when it changes. Listeners are called only when the value
 * changes (compared with equals), never with the current value on subscribing.
 */
interface Observable<out T> {
    val value: T

    fun onChange(body: (T) -> Unit): Subscription

    /**
     * Calls [body] with the current value at once, then on every change. It listens first, so a
     * value derived afresh on listening is the one [body] gets, and no change in between is missed.
     */
    fun runAndOnChange(body: (T) -> Unit): Subscription {
        val subscription = onChange(body)
        body(value)
        return subscription
    }

    fun <R> map(mapper: (T) -> R): Observable<R> = DerivedObservable(listOf(this)) {
        @Suppress("UNCHECKED_CAST")
        mapper(it[0] as T)
    }

    /** The value of the observable [mapper] gives for this one's value, following both. */
    fun <R> flatMap(mapper: (T) -> Observable<R>): Observable<R> = FlatMappedObservable(this, mapper)

    fun <A, R> join(a: Observable<A>, joiner: (T, A) -> R): Observable<R> =
        DerivedObservable(listOf(this, a)) {
            @Suppress("UNCHECKED_CAST")
            joiner(it[0] as T, it[1] as A)
        }

    fun <A, B, R> join(a: Observable<A>, b: Observable<B>, joiner: (T, A, B) -> R): Observable<R> =
        DerivedObservable(listOf(this, a, b)) {
            @Suppress("UNCHECKED_CAST")
            joiner(it[0] as T, it[1] as A, it[2] as B)
        }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}

interface MutableObservable<T> : Observable<T> {
    override var value: T

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}

/** Ends a listening started by onChange or runAndOnChange; closing twice does nothing more. */
interface Subscription : AutoCloseable {
    override fun close()
}

fun <T> mutableObservable(initial: T): MutableObservable<T> = ValueObservable(initial)

/** An observable whose value never changes. */
fun <T> immutableObservable(value: T): Observable<T> = ValueObservable(value)

@JvmName("toImmutableObservable")
fun <T> T.immutableObservable(): Observable<T> = immutableObservable(this)

/** One observable of the list of all values, recomputed when any of them changes. */
fun <T, R> List<Observable<T>>.join(joiner: (List<T>) -> R): Observable<R> =
    DerivedObservable(this) {
        @Suppress("UNCHECKED_CAST")
        joiner(it as List<T>)
    }
