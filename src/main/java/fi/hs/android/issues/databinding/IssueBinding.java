/*
 * Holds the six bound views of an issue row, which the constructor sets once, and the current
 * data, which subclasses fill through setData. setVariable lets generic binding code hand the data
 * over by its BR id.
 */
package fi.hs.android.issues.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.common.api.issue.IssueLayoutData;
import fi.hs.android.issues.BR;

/**
 * The binding of the issues lane's rows, layouts issues_facsimile and issues_edition (alike but for
 * their covers): the cover's overlay, the issue's title and product, its status and what a click
 * does.
 */
public abstract class IssueBinding extends ViewDataBinding {
    @NonNull
    public final View coverOverlay;
    @NonNull
    public final TextView issueTitle;
    @NonNull
    public final TextView product;
    @NonNull
    public final TextView statusTitle;
    @NonNull
    public final TextView status;
    @NonNull
    public final TextView action;

    /**
     * Null until data is set, and again after setData is called with null.
     */
    @Nullable
    protected IssueLayoutData mData;

    protected IssueBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            View coverOverlay, TextView issueTitle, TextView product, TextView statusTitle, TextView status,
            TextView action) {
        super(bindingComponent, root, localFieldCount);
        this.coverOverlay = coverOverlay;
        this.issueTitle = issueTitle;
        this.product = product;
        this.statusTitle = statusTitle;
        this.status = status;
        this.action = action;
    }

    public abstract void setData(@Nullable IssueLayoutData data);

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only data (BR id 17) belongs to this binding; any other id returns false.
        if (BR.data != variableId) {
            return false;
        }
        // A null variable passes the cast and clears the data; a value of any other type throws
        // ClassCastException.
        setData((IssueLayoutData) variable);
        return true;
    }
}
