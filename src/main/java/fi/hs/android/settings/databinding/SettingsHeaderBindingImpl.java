/*
 * Concrete binding for the header row. setText records a dirty bit under the object's lock and
 * requests a rebind; executeBindings later takes and clears the bits and writes the text into the
 * root TextView.
 */
package fi.hs.android.settings.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import fi.hs.android.settings.BR;

/** Shows the header's text. Dirty bits: 0x1 is text and 0x2 a full invalidation. */
public class SettingsHeaderBindingImpl extends SettingsHeaderBinding {

    /**
     * Starts with all bits set, so everything counts as pending until the constructor's
     * invalidateAll narrows it to 0x2.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final TextView mboundView0;

    public SettingsHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps a single view, the root, with no ids or includes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }

    public SettingsHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void setText(int Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock lets a setter running meanwhile mark new
        // work instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after setText the flags hold 0x1, and 0x1 & 0x3 is nonzero, so the text is
        // written.
        int text = mText;
        // 0 is no resource: the text stays empty until one is set
        if ((dirtyFlags & 0x3L) != 0 && text != 0) {
            this.mboundView0.setText(text);
        }
    }
}
