/*
 * Abstract binding for a link row. It keeps the LinkData, which may be null, and accepts it
 * through setVariable only under BR.data, passing it on to the subclass's setData.
 */
package fi.hs.android.settings.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.settings.BR;
import fi.hs.android.settings.LinkData;

/** The binding of settings_link: a link of the settings, its text and description; a tap opens it. */
public abstract class SettingsLinkBinding extends ViewDataBinding {
    @Nullable
    protected LinkData mData;

    protected SettingsLinkBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setData(@Nullable LinkData data);

    @Nullable
    public LinkData getData() {
        return mData;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Other ids return false so that the caller knows this layout has no such variable.
        if (BR.data != variableId) {
            return false;
        }
        // A value that is not a LinkData fails the cast; null passes and clears the row.
        setData((LinkData) variable);
        return true;
    }
}
