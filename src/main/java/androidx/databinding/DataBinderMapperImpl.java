package androidx.databinding;

import android.view.View;

import fi.hs.android.fronttopcenterwidget.R$layout;
import fi.hs.android.fronttopcenterwidget.databinding.FrontTopCenterWidgetBindingImpl;

/**
 * Maps the app's binding layouts to their binding classes; DataBindingUtil loads it by this name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (layoutId == R$layout.front_top_center_widget) {
      if ("layout/front_top_center_widget_0".equals(tag)) {
        return new FrontTopCenterWidgetBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for front_top_center_widget is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/front_top_center_widget_0".equals(tag) ? R$layout.front_top_center_widget : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
