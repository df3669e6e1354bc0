package fi.hs.android.recyclerviewsegment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * Shows rows of [T] in [layout], whose binding [B] gets each row's data through [binder]; the
 * binding is inflated with [bindingComponent] (DataBindingUtil's default one when null).
 */
open class Delegate<T, B : ViewDataBinding>(
    @LayoutRes private val layout: Int,
    private val bindingComponent: DataBindingComponent? = null,
    private val binder: B.(T) -> Unit,
) {
    fun create(parent: ViewGroup): B = DataBindingUtil.inflate(
        LayoutInflater.from(parent.context), layout, parent, false,
        bindingComponent ?: DataBindingUtil.getDefaultComponent()
    )

    fun bind(binding: ViewDataBinding, data: T) {
        @Suppress("UNCHECKED_CAST")
        (binding as B).binder(data)
        binding.executePendingBindings()
    }
}
