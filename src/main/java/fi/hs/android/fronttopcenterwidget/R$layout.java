/*
 * Holds int constants that identify layout resources; nothing here is computed, so other code only
 * reads these fields.
 */
package fi.hs.android.fronttopcenterwidget;

/**
 * Declared final, so it cannot be subclassed, and every field is static, so no instance is needed
 * to read them.
 */
public final class R$layout {
  /**
   * Each field is a compile-time constant, so Java copies its value into every class that reads
   * it; a changed value reaches those classes only after they are recompiled too.
   */
  public static final int abc_action_bar_title_item = 2131623936;

  public static final int abc_action_bar_up_container = 2131623937;

  public static final int abc_action_menu_item_layout = 2131623938;

  public static final int abc_action_menu_layout = 2131623939;

  public static final int abc_action_mode_bar = 2131623940;

  public static final int abc_action_mode_close_item_material = 2131623941;

  public static final int abc_activity_chooser_view = 2131623942;

  public static final int abc_activity_chooser_view_list_item = 2131623943;

  public static final int abc_alert_dialog_button_bar_material = 2131623944;

  public static final int abc_alert_dialog_material = 2131623945;

  public static final int abc_alert_dialog_title_material = 2131623946;

  public static final int abc_cascading_menu_item_layout = 2131623947;

  public static final int abc_dialog_title_material = 2131623948;

  public static final int abc_expanded_menu_layout = 2131623949;

  public static final int abc_list_menu_item_checkbox = 2131623950;

  public static final int abc_list_menu_item_icon = 2131623951;

  public static final int abc_list_menu_item_layout = 2131623952;

  public static final int abc_list_menu_item_radio = 2131623953;

  public static final int abc_popup_menu_header_item_layout = 2131623954;

  public static final int abc_popup_menu_item_layout = 2131623955;

  public static final int abc_screen_content_include = 2131623956;

  public static final int abc_screen_simple = 2131623957;

  public static final int abc_screen_simple_overlay_action_mode = 2131623958;

  public static final int abc_screen_toolbar = 2131623959;

  public static final int abc_search_dropdown_item_icons_2line = 2131623960;

  public static final int abc_search_view = 2131623961;

  public static final int abc_select_dialog_material = 2131623962;

  public static final int abc_tooltip = 2131623963;

  /**
   * Values rise in the alphabetical order of the names but are not contiguous: abc_tooltip is
   * 2131623963 and the next field here is 2131623966.
   */
  public static final int activity_front_webview = 2131623966;

  public static final int activity_transparent = 2131623968;

  public static final int activity_webview = 2131623969;

  /**
   * Another gap: activity_webview is 2131623969 and this one is 2131624109, so no arithmetic on
   * one id can be relied on to give another.
   */
  public static final int browser_actions_context_menu_page = 2131624109;

  public static final int browser_actions_context_menu_row = 2131624110;

  public static final int custom_dialog = 2131624128;

  public static final int design_bottom_navigation_item = 2131624129;

  public static final int design_bottom_sheet_dialog = 2131624130;

  public static final int design_layout_snackbar = 2131624131;

  public static final int design_layout_snackbar_include = 2131624132;

  public static final int design_layout_tab_icon = 2131624133;

  public static final int design_layout_tab_text = 2131624134;

  public static final int design_menu_item_action_area = 2131624135;

  public static final int design_navigation_item = 2131624136;

  public static final int design_navigation_item_header = 2131624137;

  public static final int design_navigation_item_separator = 2131624138;

  public static final int design_navigation_item_subheader = 2131624139;

  public static final int design_navigation_menu = 2131624140;

  public static final int design_navigation_menu_item = 2131624141;

  public static final int design_text_input_end_icon = 2131624142;

  public static final int design_text_input_start_icon = 2131624143;

  /**
   * Follows design_text_input_start_icon at 2131624143 with a jump to 2131624178; the value just
   * below, 2131624177, belongs to front_top_center_widget at the end of the class.
   */
  public static final int iap_base_activity = 2131624178;

  public static final int iap_feedback_error_fragment = 2131624179;

  public static final int iap_feedback_loading_fragment = 2131624180;

  public static final int iap_feedback_success_fragment = 2131624181;

  public static final int iap_restore_error_fragment = 2131624182;

  public static final int iap_restore_success_fragment = 2131624183;

  public static final int material_chip_input_combo = 2131624202;

  public static final int material_clock_display = 2131624203;

  public static final int material_clock_display_divider = 2131624204;

  public static final int material_clock_period_toggle = 2131624205;

  public static final int material_clock_period_toggle_land = 2131624206;

  public static final int material_clockface_textview = 2131624207;

  public static final int material_clockface_view = 2131624208;

  public static final int material_radial_view_group = 2131624209;

  public static final int material_textinput_timepicker = 2131624210;

  public static final int material_time_chip = 2131624211;

  public static final int material_time_input = 2131624212;

  public static final int material_timepicker = 2131624213;

  public static final int material_timepicker_dialog = 2131624214;

  public static final int material_timepicker_textinput_display = 2131624215;

  public static final int mtrl_alert_dialog = 2131624239;

  public static final int mtrl_alert_dialog_actions = 2131624240;

  public static final int mtrl_alert_dialog_title = 2131624241;

  public static final int mtrl_alert_select_dialog_item = 2131624242;

  public static final int mtrl_alert_select_dialog_multichoice = 2131624243;

  public static final int mtrl_alert_select_dialog_singlechoice = 2131624244;

  public static final int mtrl_calendar_day = 2131624245;

  public static final int mtrl_calendar_day_of_week = 2131624246;

  public static final int mtrl_calendar_days_of_week = 2131624247;

  public static final int mtrl_calendar_horizontal = 2131624248;

  public static final int mtrl_calendar_month = 2131624249;

  public static final int mtrl_calendar_month_labeled = 2131624250;

  public static final int mtrl_calendar_month_navigation = 2131624251;

  public static final int mtrl_calendar_months = 2131624252;

  public static final int mtrl_calendar_vertical = 2131624253;

  public static final int mtrl_calendar_year = 2131624254;

  public static final int mtrl_layout_snackbar = 2131624255;

  public static final int mtrl_layout_snackbar_include = 2131624256;

  public static final int mtrl_navigation_rail_item = 2131624257;

  public static final int mtrl_picker_actions = 2131624258;

  public static final int mtrl_picker_dialog = 2131624259;

  public static final int mtrl_picker_fullscreen = 2131624260;

  public static final int mtrl_picker_header_dialog = 2131624261;

  public static final int mtrl_picker_header_fullscreen = 2131624262;

  public static final int mtrl_picker_header_selection_text = 2131624263;

  public static final int mtrl_picker_header_title_text = 2131624264;

  public static final int mtrl_picker_header_toggle = 2131624265;

  public static final int mtrl_picker_text_input_date = 2131624266;

  public static final int mtrl_picker_text_input_date_range = 2131624267;

  /**
   * The next two values run 2131624309, 2131624310, then notification_media_action skips to
   * 2131624312; no field here holds 2131624311.
   */
  public static final int notification_action = 2131624309;

  public static final int notification_action_tombstone = 2131624310;

  public static final int notification_media_action = 2131624312;

  public static final int notification_media_cancel_action = 2131624313;

  public static final int notification_template_big_media = 2131624316;

  public static final int notification_template_big_media_custom = 2131624317;

  public static final int notification_template_big_media_narrow = 2131624318;

  public static final int notification_template_big_media_narrow_custom = 2131624319;

  public static final int notification_template_custom_big = 2131624320;

  public static final int notification_template_icon_group = 2131624321;

  public static final int notification_template_lines_media = 2131624322;

  public static final int notification_template_media = 2131624323;

  public static final int notification_template_media_custom = 2131624324;

  public static final int notification_template_part_chronometer = 2131624325;

  public static final int notification_template_part_time = 2131624326;

  public static final int richie_tab_fragment = 2131624358;

  public static final int select_dialog_item_material = 2131624376;

  public static final int select_dialog_multichoice_material = 2131624377;

  public static final int select_dialog_singlechoice_material = 2131624378;

  public static final int spns_inbox_item_list_item = 2131624394;

  public static final int spns_inbox_message_list_fragment = 2131624395;

  public static final int spns_inbox_popup_dialog = 2131624396;

  public static final int support_simple_spinner_dropdown_item = 2131624400;

  public static final int test_action_chip = 2131624407;

  public static final int test_chip_zero_corner_radius = 2131624408;

  public static final int test_design_checkbox = 2131624409;

  public static final int test_design_radiobutton = 2131624410;

  public static final int test_navigation_bar_item_layout = 2131624411;

  public static final int test_reflow_chipgroup = 2131624412;

  public static final int test_toolbar = 2131624413;

  public static final int test_toolbar_custom_background = 2131624414;

  public static final int test_toolbar_elevation = 2131624415;

  public static final int test_toolbar_surface = 2131624416;

  public static final int text_view_with_line_height_from_appearance = 2131624417;

  public static final int text_view_with_line_height_from_layout = 2131624418;

  public static final int text_view_with_line_height_from_style = 2131624419;

  public static final int text_view_with_theme_line_height = 2131624420;

  public static final int text_view_without_line_height = 2131624421;

  public static final int toolbar = 2131624424;

  public static final int toolbar_title = 2131624425;

  /**
   * The only field out of alphabetical place: its value 2131624177 is one below
   * iap_base_activity's 2131624178, so by value it falls between design_text_input_start_icon and
   * iap_base_activity.
   */
  public static final int front_top_center_widget = 2131624177;
}
