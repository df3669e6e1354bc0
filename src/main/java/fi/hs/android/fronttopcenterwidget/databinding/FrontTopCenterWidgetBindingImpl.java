/*
 * Binds a FrontTopCenterWidgetData object to six views: a frame, a text view, a SnapButton and
 * three image views, whose text, click listener and visibility come from the data's getters.
 * Setters and observable callbacks only record what changed as bits in mDirtyFlags and ask for a
 * rebind. executeBindings later takes and clears those bits in one locked step, rereads just the
 * affected values and updates just the matching views. Each observable is registered under a local
 * id 0 to 5, and that id picks both its case in onFieldChange and its dirty bit, so the three must
 * stay in step.
 */
package fi.hs.android.fronttopcenterwidget.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.sanoma.snap.button.SnapButton;

import fi.hs.android.common.databinding.BindingUtilsKt;
import fi.hs.android.fronttopcenterwidget.BR;
import fi.hs.android.fronttopcenterwidget.FrontTopCenterWidgetData;

public class FrontTopCenterWidgetBindingImpl extends FrontTopCenterWidgetBinding {
  /**
   * Both null: the layout has no included layouts and no views mapped only by id, so mapBindings
   * returns just the six views.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds = null;

  /**
   * Bits: 0x1 showText, 0x2 showHsNytLogo, 0x4 showHsPremiumLogo, 0x8 text, 0x10
   * showSubscribeButton, 0x20 showHsVisioLogo, 0x80 a new data object, 0x100 invalidate
   * everything; 0x40 is never set here. Read and written under this object's lock. The -1 start
   * value is replaced by invalidateAll in the constructor.
   */
  public long mDirtyFlags = -1L;

  public final FrameLayout mboundView0;

  public final TextView mboundView1;

  public final SnapButton mboundView2;

  public final ImageView mboundView3;

  public final ImageView mboundView4;

  public final ImageView mboundView5;

  /**
   * Collects the root's six bound views into an array, then hands it to the main constructor.
   */
  public FrontTopCenterWidgetBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  public FrontTopCenterWidgetBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 6 is the number of local observable ids, 0 to 5, matching the cases in onFieldChange.
    super(bindingComponent, root, 6);
    // Slot order is fixed by the layout: 0 the root frame, 1 the text, 2 the subscribe button, 3
    // to 5 the three logos, as executeBindings uses them.
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (SnapButton) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (ImageView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (ImageView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (ImageView) bindings[5];
    this.mboundView5.setTag(null);
    // Attaches this binding to the root view, then invalidateAll queues the first full bind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x100 is part of every mask in executeBindings, so the next pass rereads and rebinds
        // every value; plain assignment is enough because this bit already covers all the others.
        mDirtyFlags = 256L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, including the 0x100 left by invalidateAll before the first pass, means a
        // pass is still due.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void setBackgroundColor(int BackgroundColor) {
    // Only stored: no dirty bit is set, no rebind is requested, and executeBindings never reads
    // mBackgroundColor.
    this.mBackgroundColor = BackgroundColor;
  }

  @Override
  public void setData(FrontTopCenterWidgetData Data) {
    this.mData = Data;
    synchronized(this) {
        // 0x80 is in every mask, so the next pass rereads all six observables from the new object
        // and moves each listener registration onto them.
        mDirtyFlags |= 0x80L;
    }
    // Tells listeners of this binding that its data property changed, before the rebind is
    // scheduled.
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the id that executeBindings passed to updateRegistration, and each case
    // casts to the type registered under that id. Unknown ids return false, meaning no rebind is
    // needed.
    switch (localFieldId) {
      case 0 :
        return onChangeDataShowText((ObservableBoolean) object, fieldId);
      case 1 :
        return onChangeDataShowHsNytLogo((ObservableBoolean) object, fieldId);
      case 2 :
        return onChangeDataShowHsPremiumLogo((ObservableBoolean) object, fieldId);
      case 3 :
        return onChangeDataText((ObservableField<String>) object, fieldId);
      case 4 :
        return onChangeDataShowSubscribeButton((ObservableBoolean) object, fieldId);
      case 5 :
        return onChangeDataShowHsVisioLogo((ObservableBoolean) object, fieldId);
    }
    return false;
  }

  public final boolean onChangeDataShowText(ObservableBoolean DataShowText, int fieldId) {
    // Only a whole-object change (BR._all) marks the bit and returns true; other field ids return
    // false, so no rebind follows. The five methods below follow the same pattern, each with its
    // own bit.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeDataShowHsNytLogo(ObservableBoolean DataShowHsNytLogo, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeDataShowHsPremiumLogo(ObservableBoolean DataShowHsPremiumLogo,
      int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeDataText(ObservableField<String> DataText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeDataShowSubscribeButton(ObservableBoolean DataShowSubscribeButton,
      int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeDataShowHsVisioLogo(ObservableBoolean DataShowHsVisioLogo, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and clearing the bits under the lock means a change that arrives during this pass
      // sets fresh bits for another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String dataText = null;
    android.view.View.OnClickListener clickListener = null;
    // Defaults used when data or an observable is null: the text and the listener become null and
    // every visibility flag false.
    boolean dataShowText = false;
    boolean dataShowHsNytLogo = false;
    boolean dataShowHsPremiumLogo = false;
    boolean dataShowSubscribeButton = false;
    // Read once, so the whole pass uses one data object even if setData runs meanwhile.
    fi.hs.android.fronttopcenterwidget.FrontTopCenterWidgetData data = mData;
    boolean dataShowHsVisioLogo = false;

    // 0x1bf covers every bit that is ever set (all but 0x40); each inner mask is one field bit
    // plus 0x80 and 0x100. Example: after only the visio observable fires, dirtyFlags is 0x20, so
    // only the 0x1a0 block runs and only mboundView3 is updated.
    if (((dirtyFlags & 0x1bfL) != 0)) {

        if (((dirtyFlags & 0x181L) != 0)) {
                ObservableBoolean dataShowTextObservable = null;

                if (data != null) {
                    // read data.showText
                    dataShowTextObservable = data.getShowText();
                }
                // Listens to this observable under id 0, replacing any earlier registration under
                // that id; a null observable drops it.
                updateRegistration(0, dataShowTextObservable);

                if (dataShowTextObservable != null) {
                    dataShowText = dataShowTextObservable.get();
                }
        }
        if (((dirtyFlags & 0x182L) != 0)) {
                ObservableBoolean dataShowHsNytLogoObservable = null;

                if (data != null) {
                    // read data.showHsNytLogo
                    dataShowHsNytLogoObservable = data.getShowHsNytLogo();
                }
                updateRegistration(1, dataShowHsNytLogoObservable);

                if (dataShowHsNytLogoObservable != null) {
                    dataShowHsNytLogo = dataShowHsNytLogoObservable.get();
                }
        }
        if (((dirtyFlags & 0x184L) != 0)) {
                ObservableBoolean dataShowHsPremiumLogoObservable = null;

                if (data != null) {
                    // read data.showHsPremiumLogo
                    dataShowHsPremiumLogoObservable = data.getShowHsPremiumLogo();
                }
                updateRegistration(2, dataShowHsPremiumLogoObservable);

                if (dataShowHsPremiumLogoObservable != null) {
                    dataShowHsPremiumLogo = dataShowHsPremiumLogoObservable.get();
                }
        }
        if (((dirtyFlags & 0x188L) != 0)) {
                ObservableField<String> dataTextObservable = null;

                if (data != null) {
                    // read data.text
                    dataTextObservable = data.getText();
                }
                updateRegistration(3, dataTextObservable);

                if (dataTextObservable != null) {
                    dataText = dataTextObservable.get();
                }
        }
        // The listener is a plain value, not an observable, so only a new data object (0x80) or
        // full invalidation (0x100) reloads it.
        if (((dirtyFlags & 0x180L) != 0)) {

                if (data != null) {
                    // read data.clickListener
                    clickListener = data.getClickListener();
                }
        }
        if (((dirtyFlags & 0x190L) != 0)) {
                ObservableBoolean dataShowSubscribeButtonObservable = null;

                if (data != null) {
                    // read data.showSubscribeButton
                    dataShowSubscribeButtonObservable = data.getShowSubscribeButton();
                }
                updateRegistration(4, dataShowSubscribeButtonObservable);

                if (dataShowSubscribeButtonObservable != null) {
                    dataShowSubscribeButton = dataShowSubscribeButtonObservable.get();
                }
        }
        if (((dirtyFlags & 0x1a0L) != 0)) {
                ObservableBoolean dataShowHsVisioLogoObservable = null;

                if (data != null) {
                    // read data.showHsVisioLogo
                    dataShowHsVisioLogoObservable = data.getShowHsVisioLogo();
                }
                updateRegistration(5, dataShowHsVisioLogoObservable);

                if (dataShowHsVisioLogoObservable != null) {
                    dataShowHsVisioLogo = dataShowHsVisioLogoObservable.get();
                }
        }
    }
    // The view updates reuse the read masks, so a view changes only when its value was reread in
    // this pass.
    if ((dirtyFlags & 0x188L) != 0) {

        TextViewBindingAdapter.setText(this.mboundView1, dataText);
    }
    if ((dirtyFlags & 0x181L) != 0) {

        // The text view's visibility follows showText and is set apart from its contents.
        fi.hs.android.common.databinding.BindingUtilsKt.viewVisibleIf(this.mboundView1, dataShowText);
    }
    if ((dirtyFlags & 0x180L) != 0) {

        // With no data object, the button gets a null listener.
        this.mboundView2.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x190L) != 0) {

        fi.hs.android.common.databinding.BindingUtilsKt.viewVisibleIf(this.mboundView2, dataShowSubscribeButton);
    }
    if ((dirtyFlags & 0x1a0L) != 0) {

        // ImageView 3 follows showHsVisioLogo, 4 follows showHsNytLogo and 5 follows
        // showHsPremiumLogo.
        fi.hs.android.common.databinding.BindingUtilsKt.viewVisibleIf(this.mboundView3, dataShowHsVisioLogo);
    }
    if ((dirtyFlags & 0x182L) != 0) {

        fi.hs.android.common.databinding.BindingUtilsKt.viewVisibleIf(this.mboundView4, dataShowHsNytLogo);
    }
    if ((dirtyFlags & 0x184L) != 0) {

        fi.hs.android.common.databinding.BindingUtilsKt.viewVisibleIf(this.mboundView5, dataShowHsPremiumLogo);
    }
  }
}
