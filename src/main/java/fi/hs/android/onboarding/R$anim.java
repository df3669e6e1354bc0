/*
 * Gives each animation name a fixed int identifier as a public static final constant, so code
 * refers to an animation by field name rather than by number. The class has no methods or state,
 * and every value is a compile-time constant that javac copies into each class that reads it.
 */
package fi.hs.android.onboarding;

/**
 * Because the constants are inlined at compile time, changing a value here does not reach already
 * compiled callers until they are rebuilt as well.
 */
public final class R$anim {
  public static final int abc_fade_in = 2130771968;
  
  public static final int abc_fade_out = 2130771969;
  
  public static final int abc_grow_fade_in_from_bottom = 2130771970;
  
  public static final int abc_popup_enter = 2130771971;
  
  public static final int abc_popup_exit = 2130771972;
  
  public static final int abc_shrink_fade_out_from_bottom = 2130771973;
  
  public static final int abc_slide_in_bottom = 2130771974;
  
  public static final int abc_slide_in_top = 2130771975;
  
  public static final int abc_slide_out_bottom = 2130771976;
  
  public static final int abc_slide_out_top = 2130771977;
  
  public static final int abc_tooltip_enter = 2130771978;
  
  public static final int abc_tooltip_exit = 2130771979;
  
  /**
   * Values rise by one within runs but are not contiguous: 2130771979 is followed by 2130771983,
   * so 2130771980 to 2130771982 have no name in this class.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771983;
  
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771984;
  
  public static final int btn_checkbox_to_checked_icon_null_animation = 2130771985;
  
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771986;
  
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771987;
  
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771988;
  
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771989;
  
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771990;
  
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771991;
  
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771992;
  
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771993;
  
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771994;
  
  public static final int design_bottom_sheet_slide_in = 2130771995;
  
  public static final int design_bottom_sheet_slide_out = 2130771996;
  
  public static final int design_snackbar_in = 2130771997;
  
  public static final int design_snackbar_out = 2130771998;
  
  /**
   * Another gap: 2130771998 jumps to 2130772001, so arithmetic on neighbouring identifiers, such
   * as adding one to reach the next animation, cannot be relied on.
   */
  public static final int fragment_fast_out_extra_slow_in = 2130772001;
  
  public static final int front_fragment_fade_in = 2130772002;
  
  public static final int front_fragment_fade_out = 2130772003;
  
  public static final int live_icon_pulser = 2130772007;
  
  public static final int mtrl_bottom_sheet_slide_in = 2130772008;
  
  public static final int mtrl_bottom_sheet_slide_out = 2130772009;
  
  public static final int mtrl_card_lowers_interpolator = 2130772010;
  
  public static final int notification_settings_fade_in = 2130772012;
  
  public static final int notification_settings_fade_out = 2130772013;
  
  public static final int onboarding_zoom_out = 2130772014;
  
  public static final int slide_in_bottom = 2130772015;
  
  public static final int slide_in_top_no_fade = 2130772018;
  
  public static final int slide_out_bottom = 2130772019;
  
  /**
   * This is the largest value, 2130772022; the fields are ordered by ascending value and are
   * alphabetical by name as well.
   */
  public static final int slide_out_top_no_fade = 2130772022;
}
