// Stands in for info.ljungqvist.yaol (see Observable.kt): the implementations behind it.
package info.ljungqvist.yaol

import java.util.concurrent.CopyOnWriteArrayList

internal abstract class ListenedObservable<T> : Observable<T> {
    private val listeners = CopyOnWriteArrayList<Listener>()

    private inner class Listener(val body: (T) -> Unit) : Subscription {
        override fun close() {
            if (listeners.remove(this)) onListenersChanged(listeners.isEmpty())
        }
    }

    override fun onChange(body: (T) -> Unit): Subscription {
        val listener = Listener(body)
        val first = listeners.isEmpty()
        listeners.add(listener)
        if (first) onListenersChanged(false)
        return listener
    }

    /** The value last told to the listeners, kept while there are any. */
    protected var cached: T? = null

    protected fun notifyListeners(value: T) {
        listeners.forEach { it.body(value) }
    }

    /** Computes the value afresh and tells the listeners of it when it changed. */
    protected fun update(compute: () -> T) {
        val (changed, newValue) = synchronized(this) {
            val newValue = compute()
            (newValue != cached).also { cached = newValue } to newValue
        }
        if (changed) notifyListeners(newValue)
    }

    /** Called when the first listener arrives (false) or the last one leaves (true). */
    protected open fun onListenersChanged(empty: Boolean) {}
}

internal class ValueObservable<T>(initial: T) : ListenedObservable<T>(), MutableObservable<T> {
    @Volatile
    private var current: T = initial

    override var value: T
        get() = current
        set(value) {
            val changed = synchronized(this) {
                (current != value).also { if (it) current = value }
            }
            if (changed) notifyListeners(value)
        }
}

/**
 * A value computed from [sources]. It listens to them only while it has listeners of its own, so a
 * long-lived source does not keep it alive; without listeners each read computes it afresh.
 */
internal class DerivedObservable<R>(
    private val sources: List<Observable<*>>,
    private val compute: (List<Any?>) -> R,
) : ListenedObservable<R>() {
    private var sourceSubscriptions: List<Subscription> = emptyList()

    private fun computeNow(): R = compute(sources.map { it.value })

    override val value: R
        @Suppress("UNCHECKED_CAST")
        get() = synchronized(this) { if (sourceSubscriptions.isEmpty()) computeNow() else cached as R }

    override fun onListenersChanged(empty: Boolean) {
        synchronized(this) {
            sourceSubscriptions.forEach { it.close() }
            sourceSubscriptions = emptyList()
            if (!empty) {
                // Listening first, so that no change of a source between is missed
                sourceSubscriptions = sources.map { it.onChange { update(::computeNow) } }
                cached = computeNow()
            }
        }
    }
}

/**
 * The value of the observable [mapper] gives for [source]'s value. While it has listeners it
 * follows the source and the observable mapped from its latest value; without them each read maps
 * afresh.
 */
internal class FlatMappedObservable<T, R>(
    private val source: Observable<T>,
    private val mapper: (T) -> Observable<R>,
) : ListenedObservable<R>() {
    private var sourceSubscription: Subscription? = null
    private var inner: Observable<R>? = null
    private var innerSubscription: Subscription? = null

    override val value: R
        @Suppress("UNCHECKED_CAST")
        get() = synchronized(this) { if (sourceSubscription == null) mapper(source.value).value else cached as R }

    override fun onListenersChanged(empty: Boolean) {
        synchronized(this) {
            sourceSubscription?.close()
            innerSubscription?.close()
            sourceSubscription = null
            innerSubscription = null
            inner = null
            if (!empty) {
                sourceSubscription = source.onChange { follow(mapper(it)); update() }
                follow(mapper(source.value))
                cached = inner?.value
            }
        }
    }

    private fun follow(observable: Observable<R>) = synchronized(this) {
        innerSubscription?.close()
        inner = observable
        innerSubscription = observable.onChange { update() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun update() = update { inner?.value as R }
}
