/*
 * Declares the binding of the front top-centre widget layout. Its two variables live in protected
 * fields that subclasses fill through the abstract setters. setVariable routes a variable to those
 * setters by its BR id, and inflate creates the binding with the default binding component.
 */
package fi.hs.android.fronttopcenterwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.hs.android.fronttopcenterwidget.BR;
import fi.hs.android.fronttopcenterwidget.FrontTopCenterWidgetData;
import fi.hs.android.fronttopcenterwidget.R$layout;

/**
 * The binding of layout front_top_center_widget, with its variables data and backgroundColor.
 */
public abstract class FrontTopCenterWidgetBinding extends ViewDataBinding {
  protected FrontTopCenterWidgetData mData;

  protected int mBackgroundColor;

  protected FrontTopCenterWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setData(FrontTopCenterWidgetData data);

  public abstract void setBackgroundColor(int backgroundColor);

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Ids 19 and 5 come from BR; any other id returns false, which tells the caller the layout has
    // no such variable.
    if (BR.data == variableId) {
      setData((FrontTopCenterWidgetData) variable);
    } else if (BR.backgroundColor == variableId) {
      // The cast unboxes the value, so backgroundColor must be a non-null Integer.
      setBackgroundColor((Integer) variable);
    } else {
      return false;
    }
    return true;
  }

  public static FrontTopCenterWidgetBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<FrontTopCenterWidgetBinding>inflateInternal(inflater,
        R$layout.front_top_center_widget, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
