/*
 * Inflates the fragment's view through the binding class named by the type argument, which is
 * found by reflection. The binding is held only from onCreateView until onDestroyView, and
 * subclasses hear of both moments through onBindingCreated and onBindingDestroyed.
 */
package com.sanoma.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import java.lang.reflect.ParameterizedType

/**
 * A fragment whose view is a data binding of type [B], inflated through the binding class's static
 * `inflate(LayoutInflater, ViewGroup, boolean)`.
 */
abstract class BindingFragment<B : ViewDataBinding> : Fragment() {

    var binding: B? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The static inflate is invoked with a null receiver and attachToRoot false, leaving the
        // returned root for the fragment to attach.
        @Suppress("UNCHECKED_CAST")
        val created = bindingClass().getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, false) as B
        binding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { onBindingCreated(it, savedInstanceState) }
    }

    override fun onDestroyView() {
        if (binding != null) onBindingDestroyed()
        binding = null
        super.onDestroyView()
    }

    open fun onBindingCreated(binding: B, savedInstanceState: Bundle?) {}

    open fun onBindingDestroyed() {}

    /**
     * Walks up from the runtime class to the superclass declared as BindingFragment<X> and takes
     * X. The call to first throws if no such superclass is found.
     */
    private fun bindingClass(): Class<*> =
        generateSequence<Class<*>>(javaClass) { it.superclass }
            .mapNotNull { it.genericSuperclass as? ParameterizedType }
            .first { it.rawType == BindingFragment::class.java }
            .actualTypeArguments[0] as Class<*>
}
