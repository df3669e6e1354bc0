package androidx.databinding;

/**
 * The app's data-binding component, through which bindings reach the binding adapters that need
 * an instance. The front top-centre widget's adapters are all static, so it has no getters.
 */
public interface DataBindingComponent {
}
