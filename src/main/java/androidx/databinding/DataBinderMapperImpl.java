/*
 * Resolves layouts to binding classes in two steps: getLayoutId turns the tag on an inflated
 * layout's root into a layout resource id, and getDataBinder turns that id and the root view into
 * a new binding. Both methods list the same eighteen layouts, so a layout listed in only one of
 * them resolves to 0 or null. Variants of one layout, such as news_teaser_k, share a single id,
 * and the binding class is then picked from the root's tag. Unknown input gives 0 or null, not an
 * exception.
 */
package androidx.databinding;

import android.view.View;

import fi.hs.android.fronttopcenterwidget.R$layout;
import fi.hs.android.fronttopcenterwidget.databinding.FrontTopCenterWidgetBindingImpl;
import fi.hs.android.issues.databinding.IssueBindingImpl;
import fi.hs.android.news.R;
import fi.hs.android.news.databinding.NewsTeaserImageBindingImpl;
import fi.hs.android.news.databinding.NewsTeaserInfoBindingImpl;
import fi.hs.android.news.databinding.NewsTeaserKBindingImpl;
import fi.hs.android.news.databinding.NewsTeaserKBindingSw600dpImpl;
import fi.hs.android.news.databinding.NewsTeaserLiveIndicator20BindingImpl;
import fi.hs.android.news.databinding.NewsTeaserLiveIndicatorFullWidthBindingImpl;
import fi.hs.android.news.databinding.NewsTeaserMBindingImpl;
import fi.hs.android.news.databinding.NewsTeaserPAdditionalHeaderBindingImpl;
import fi.hs.android.news.databinding.NewsTeaserSMLXlContentBindingImpl;
import fi.hs.android.news.databinding.NewsTeaserVignetteBindingImpl;
import fi.hs.android.news.databinding.NewsTeaserXsBindingImpl;
import fi.hs.android.news.databinding.NewsTeaserXsContentBindingImpl;
import fi.hs.android.notificationsettings.databinding.NotificationItemBindingImpl;
import fi.hs.android.notificationsettings.databinding.NotificationSettingsLayoutBindingImpl;
import fi.hs.android.settings.databinding.SettingsHeaderBindingImpl;
import fi.hs.android.settings.databinding.SettingsLinkBindingImpl;

/**
 * The app's layouts with bindings, each to its binding class (the data-binding compiler writes this
 * class for an app; DataBindingUtil creates it). A layout's root carries the tag
 * "layout/NAME_0", or "layout-sw600dp/NAME_0" in its sw600dp variant.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The first matching id returns a new binding for that one view. Each call builds a fresh
        // instance, and nothing is cached.
        if (layoutId == R$layout.front_top_center_widget) return new FrontTopCenterWidgetBindingImpl(component, view);
        if (layoutId == R.layout.news_teaser_image) return new NewsTeaserImageBindingImpl(component, view);
        if (layoutId == R.layout.news_teaser_info) return new NewsTeaserInfoBindingImpl(component, view);
        if (layoutId == R.layout.news_teaser_k) {
            // Both variants of news_teaser_k share one layout id, so the root's tag decides. Only
            // the exact tag "layout-sw600dp/news_teaser_k_0" picks the sw600dp binding. Any other
            // tag, null included, gets the default one. Calling equals on the literal keeps a null
            // tag from throwing.
            return "layout-sw600dp/news_teaser_k_0".equals(view.getTag())
                ? new NewsTeaserKBindingSw600dpImpl(component, view)
                : new NewsTeaserKBindingImpl(component, view);
        }
        if (layoutId == R.layout.news_teaser_live_indicator_20) return new NewsTeaserLiveIndicator20BindingImpl(component, view);
        if (layoutId == R.layout.news_teaser_live_indicator_full_width) return new NewsTeaserLiveIndicatorFullWidthBindingImpl(component, view);
        if (layoutId == R.layout.news_teaser_m) return new NewsTeaserMBindingImpl(component, view);
        if (layoutId == R.layout.news_teaser_p_additional_header) return new NewsTeaserPAdditionalHeaderBindingImpl(component, view);
        if (layoutId == R.layout.news_teaser_s_m_l_xl_content) return new NewsTeaserSMLXlContentBindingImpl(component, view);
        if (layoutId == R.layout.news_teaser_vignette) return new NewsTeaserVignetteBindingImpl(component, view);
        if (layoutId == R.layout.news_teaser_xs) return new NewsTeaserXsBindingImpl(component, view);
        if (layoutId == R.layout.news_teaser_xs_content) return new NewsTeaserXsContentBindingImpl(component, view);
        if (layoutId == R.layout.settings_header) return new SettingsHeaderBindingImpl(component, view);
        if (layoutId == R.layout.settings_link) return new SettingsLinkBindingImpl(component, view);
        if (layoutId == R.layout.notification_settings_layout) return new NotificationSettingsLayoutBindingImpl(component, view);
        if (layoutId == R.layout.notification_item) return new NotificationItemBindingImpl(component, view);
        // Two distinct layout ids, facsimile and edition, are bound by the same binding class.
        if (layoutId == fi.hs.android.issues.R.layout.issues_facsimile || layoutId == fi.hs.android.issues.R.layout.issues_edition) {
            return new IssueBindingImpl(component, view);
        }
        // An id not listed above, including 0 from getLayoutId, yields null.
        return null;
    }

    /** No layout of the app has a merge root, so none binds several views. */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Rejects tags that can't name a layout. A null tag, a tag without the "layout" prefix or
        // one without the "_0" suffix gives 0; "layout/settings_link" is one example.
        if (tag == null || !tag.startsWith("layout") || !tag.endsWith("_0")) {
            return 0;
        }
        // Strips the folder and the "_0" suffix. For "layout-sw600dp/news_teaser_k_0" the slash is
        // at index 14, so the name runs from 15 to length minus 2, giving "news_teaser_k". Without
        // a slash, indexOf gives -1 and the name starts at 0, so "layout_0" becomes "layout" and
        // falls to default. The suffix check keeps start at most end, so substring never throws.
        switch (tag.substring(tag.indexOf('/') + 1, tag.length() - 2)) {
            case "front_top_center_widget": return R$layout.front_top_center_widget;
            case "news_teaser_image": return R.layout.news_teaser_image;
            case "news_teaser_info": return R.layout.news_teaser_info;
            // The default and sw600dp tags both land here, since the variant is told apart later
            // in getDataBinder.
            case "news_teaser_k": return R.layout.news_teaser_k;
            case "news_teaser_live_indicator_20": return R.layout.news_teaser_live_indicator_20;
            case "news_teaser_live_indicator_full_width": return R.layout.news_teaser_live_indicator_full_width;
            case "news_teaser_m": return R.layout.news_teaser_m;
            case "news_teaser_p_additional_header": return R.layout.news_teaser_p_additional_header;
            case "news_teaser_s_m_l_xl_content": return R.layout.news_teaser_s_m_l_xl_content;
            case "news_teaser_vignette": return R.layout.news_teaser_vignette;
            case "news_teaser_xs": return R.layout.news_teaser_xs;
            case "news_teaser_xs_content": return R.layout.news_teaser_xs_content;
            case "settings_header": return R.layout.settings_header;
            case "settings_link": return R.layout.settings_link;
            case "notification_settings_layout": return R.layout.notification_settings_layout;
            case "notification_item": return R.layout.notification_item;
            case "issues_facsimile": return fi.hs.android.issues.R.layout.issues_facsimile;
            case "issues_edition": return fi.hs.android.issues.R.layout.issues_edition;
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        // Every id gives null.
        return null;
    }
}
