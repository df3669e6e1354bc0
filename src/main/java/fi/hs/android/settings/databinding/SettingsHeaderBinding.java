/*
 * Abstract data-binding class for the header row. It keeps the text resource and turns the generic
 * setVariable call for BR.text into setText, leaving the view work to the subclass.
 */
package fi.hs.android.settings.databinding;

import android.view.View;

import androidx.annotation.StringRes;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.settings.BR;

/** The binding of settings_header: a section header of the settings, its text a string resource. */
public abstract class SettingsHeaderBinding extends ViewDataBinding {
    @StringRes
    protected int mText;

    protected SettingsHeaderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setText(@StringRes int text);

    @StringRes
    public int getText() {
        return mText;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, telling the caller this layout has no such variable.
        if (BR.text != variableId) {
            return false;
        }
        // A value that is not an Integer fails this cast.
        setText((Integer) variable);
        return true;
    }
}
