package androidx.databinding;

/**
 * The app's binding adapters that bindings call on an instance (the data-binding compiler writes
 * this interface for an app); the bindings of a layout get it when they are inflated or bound.
 */
public interface DataBindingComponent {
    fi.hs.android.news.NewsBindingUtils getNewsBindingUtils();

    fi.hs.android.common.databinding.PictureLoader getPictureLoader();
}
