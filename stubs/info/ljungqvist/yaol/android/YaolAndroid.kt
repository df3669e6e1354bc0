// Stands in for info.ljungqvist.yaol's Android part (info.ljungqvist.yaol.android): lifecycle-bound
// subscriptions and data-binding fields that follow an observable.
package info.ljungqvist.yaol.android

import androidx.databinding.Observable.OnPropertyChangedCallback
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.Subscription

/** Closes the subscription when [owner] is destroyed. */
fun Subscription.closeOnDestroy(owner: LifecycleOwner): Subscription = also { subscription ->
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            subscription.close()
        }
    })
}

/**
 * A data-binding field that reads the observable's value and tells its bindings of each change;
 * it listens to the observable only while a binding listens to it.
 */
fun <T> Observable<T>.observableField(): ObservableField<T> = object : ObservableField<T>() {
    private val follower = Follower(this@observableField) { notifyChange() }
    override fun get(): T = this@observableField.value
    override fun addOnPropertyChangedCallback(callback: OnPropertyChangedCallback) {
        super.addOnPropertyChangedCallback(callback)
        follower.added()
    }
    override fun removeOnPropertyChangedCallback(callback: OnPropertyChangedCallback) {
        super.removeOnPropertyChangedCallback(callback)
        follower.removed()
    }
}

/** As [observableField], for a Boolean observable. */
fun Observable<Boolean>.primitive(): ObservableBoolean = object : ObservableBoolean() {
    private val follower = Follower(this@primitive) { notifyChange() }
    override fun get(): Boolean = this@primitive.value
    override fun addOnPropertyChangedCallback(callback: OnPropertyChangedCallback) {
        super.addOnPropertyChangedCallback(callback)
        follower.added()
    }
    override fun removeOnPropertyChangedCallback(callback: OnPropertyChangedCallback) {
        super.removeOnPropertyChangedCallback(callback)
        follower.removed()
    }
}

private class Follower(private val source: Observable<*>, private val onChange: () -> Unit) {
    private var callbacks = 0
    private var subscription: Subscription? = null

    @Synchronized
    fun added() {
        if (callbacks++ == 0) subscription = source.onChange { onChange() }
    }

    @Synchronized
    fun removed() {
        if (callbacks > 0 && --callbacks == 0) {
            subscription?.close()
            subscription = null
        }
    }
}
