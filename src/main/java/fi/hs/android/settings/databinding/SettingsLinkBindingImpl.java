/*
 * setData sets a dirty bit and requests a rebind. executeBindings then reads the current data,
 * registers its text observable in slot 0 so that later changes come back through onFieldChange,
 * and writes the text and description using the root's context. Which views are rewritten depends
 * on the bits taken at that moment.
 */
package fi.hs.android.settings.databinding;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;

import fi.hs.android.common.databinding.BindingUtilsKt;
import fi.hs.android.settings.BR;
import fi.hs.android.settings.LinkData;

/**
 * Binds a link's text (data.text, registration 0) and its description, gone without one; a tap
 * runs data.onClick with the row's context. Dirty bits: 0x1 is a change of data.text, 0x2 data and
 * 0x4 a full invalidation.
 */
public class SettingsLinkBindingImpl extends SettingsLinkBinding {

    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final TextView mboundView1;
    @NonNull
    public final TextView mboundView2;

    public SettingsLinkBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    public SettingsLinkBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used for the text observable.
        super(bindingComponent, root, 1);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The listener reads mData at tap time, so a later setData changes what a tap does without
        // a new listener; a tap with no data does nothing.
        this.mboundView0.setOnClickListener(view -> {
            LinkData data = mData;
            if (data != null) {
                data.getOnClick().invoke(view.getContext());
            }
        });
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
    public void setData(@Nullable LinkData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ObservableInt reports its changes with BR._all. A change of the registered text sets 0x1
        // and returns true so a rebind follows; other notifications are ignored.
        if (localFieldId == 0 && fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LinkData data = mData;
        Context context = getRoot().getContext();
        // Any bit redoes the text. For example, with only 0x1 set after text.set, 0x1 & 0x7 is
        // nonzero while 0x1 & 0x6 is 0, so the description is left as it was.
        if ((dirtyFlags & 0x7L) != 0) {
            ObservableInt text = data != null ? data.getText() : null;
            // Registering null when data is null drops the listener on the previous text.
            updateRegistration(0, text);
            // A zero resource id or missing data clears the text.
            this.mboundView1.setText(text != null && text.get() != 0 ? context.getText(text.get()) : null);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            Integer description = data != null ? data.getDescription() : null;
            BindingUtilsKt.textOrGone(this.mboundView2, description != null ? context.getText(description) : null);
        }
    }
}
