/*
 * Holds int identifiers for layout resources as named constants, so code can refer to a layout by
 * field name instead of by a raw number. Every value shares the high half 0x7f0e, and the low half
 * rises strictly from one field to the next, with gaps between some groups. The class has no state
 * or behaviour beyond these constants.
 */
package com.ixtafen.lib.core;

/**
 * The class is final and its constructor is private, so it is never instantiated or subclassed and
 * serves only as a namespace. Every field is a compile-time constant, so Java copies its value
 * into any class that reads it. Editing a value here therefore changes nothing in code already
 * built against the old value.
 */
public final class R$layout {
  /**
   * The abc_ entries run without gaps from 0x7f0e0000 to 0x7f0e001b, one value per field in
   * declaration order.
   */
  public static final int abc_action_bar_title_item = 0x7f0e0000;

  public static final int abc_action_bar_up_container = 0x7f0e0001;

  public static final int abc_action_menu_item_layout = 0x7f0e0002;

  public static final int abc_action_menu_layout = 0x7f0e0003;

  public static final int abc_action_mode_bar = 0x7f0e0004;

  public static final int abc_action_mode_close_item_material = 0x7f0e0005;

  public static final int abc_activity_chooser_view = 0x7f0e0006;

  public static final int abc_activity_chooser_view_list_item = 0x7f0e0007;

  public static final int abc_alert_dialog_button_bar_material = 0x7f0e0008;

  public static final int abc_alert_dialog_material = 0x7f0e0009;

  public static final int abc_alert_dialog_title_material = 0x7f0e000a;

  public static final int abc_cascading_menu_item_layout = 0x7f0e000b;

  public static final int abc_dialog_title_material = 0x7f0e000c;

  public static final int abc_expanded_menu_layout = 0x7f0e000d;

  public static final int abc_list_menu_item_checkbox = 0x7f0e000e;

  public static final int abc_list_menu_item_icon = 0x7f0e000f;

  public static final int abc_list_menu_item_layout = 0x7f0e0010;

  public static final int abc_list_menu_item_radio = 0x7f0e0011;

  public static final int abc_popup_menu_header_item_layout = 0x7f0e0012;

  public static final int abc_popup_menu_item_layout = 0x7f0e0013;

  public static final int abc_screen_content_include = 0x7f0e0014;

  public static final int abc_screen_simple = 0x7f0e0015;

  public static final int abc_screen_simple_overlay_action_mode = 0x7f0e0016;

  public static final int abc_screen_toolbar = 0x7f0e0017;

  public static final int abc_search_dropdown_item_icons_2line = 0x7f0e0018;

  public static final int abc_search_view = 0x7f0e0019;

  public static final int abc_select_dialog_material = 0x7f0e001a;

  public static final int abc_tooltip = 0x7f0e001b;

  /**
   * The low half jumps from 0x001b to 0x0040 here, so the values in between belong to no field of
   * this class. Code must not assume the constants are contiguous, and must not compute one id
   * from another by adding an offset.
   */
  public static final int browser_actions_context_menu_page = 0x7f0e0040;

  public static final int browser_actions_context_menu_row = 0x7f0e0041;

  /**
   * controls sits at 0x0043 and custom_dialog at 0x0045, skipping 0x0042 and 0x0044, which is
   * another gap that rules out indexing by arithmetic.
   */
  public static final int controls = 0x7f0e0043;

  public static final int custom_dialog = 0x7f0e0045;

  /**
   * The design_ entries are contiguous again, from 0x004f to 0x005d.
   */
  public static final int design_bottom_navigation_item = 0x7f0e004f;

  public static final int design_bottom_sheet_dialog = 0x7f0e0050;

  public static final int design_layout_snackbar = 0x7f0e0051;

  public static final int design_layout_snackbar_include = 0x7f0e0052;

  public static final int design_layout_tab_icon = 0x7f0e0053;

  public static final int design_layout_tab_text = 0x7f0e0054;

  public static final int design_menu_item_action_area = 0x7f0e0055;

  public static final int design_navigation_item = 0x7f0e0056;

  public static final int design_navigation_item_header = 0x7f0e0057;

  public static final int design_navigation_item_separator = 0x7f0e0058;

  public static final int design_navigation_item_subheader = 0x7f0e0059;

  public static final int design_navigation_menu = 0x7f0e005a;

  public static final int design_navigation_menu_item = 0x7f0e005b;

  public static final int design_text_input_end_icon = 0x7f0e005c;

  public static final int design_text_input_start_icon = 0x7f0e005d;

  /**
   * The ew_policy_ group starts at 0x0071 after a gap from 0x005d and runs without gaps through
   * ew_policy_toast at 0x007a.
   */
  public static final int ew_policy_dialog_auth_exit_confirm = 0x7f0e0071;

  public static final int ew_policy_dialog_health_system = 0x7f0e0072;

  public static final int ew_policy_dialog_health_tips = 0x7f0e0073;

  public static final int ew_policy_dialog_network_error = 0x7f0e0074;

  public static final int ew_policy_dialog_policy_exit_confirm = 0x7f0e0075;

  public static final int ew_policy_dialog_private_policy = 0x7f0e0076;

  /**
   * This is a separate constant from ew_policy_dialog_private_policy, one step apart (0x0077
   * versus 0x0076). The two names refer to different ids, so the caller decides which one to use.
   */
  public static final int ew_policy_dialog_private_policy_gp = 0x7f0e0077;

  public static final int ew_policy_dialog_real_name_auth = 0x7f0e0078;

  public static final int ew_policy_dialog_school_age = 0x7f0e0079;

  public static final int ew_policy_toast = 0x7f0e007a;

  public static final int ixtafen_sdk_toast_layout = 0x7f0e0084;

  /**
   * The low half jumps from 0x0084 at ixtafen_sdk_toast_layout to 0x00cc here, a gap of 0x48
   * positions and the largest so far in the class.
   */
  public static final int linear_player_count_down = 0x7f0e00cc;

  public static final int loading_alert = 0x7f0e00cd;

  /**
   * The max_native_ad_ entries are not contiguous: 0x00e6 is followed by 0x00e8 and then by
   * 0x00eb, so neighbouring names do not imply neighbouring values.
   */
  public static final int max_native_ad_banner_icon_and_text_layout = 0x7f0e00e3;

  public static final int max_native_ad_banner_view = 0x7f0e00e4;

  public static final int max_native_ad_leader_view = 0x7f0e00e5;

  public static final int max_native_ad_media_banner_view = 0x7f0e00e6;

  public static final int max_native_ad_mrec_view = 0x7f0e00e8;

  public static final int max_native_ad_vertical_banner_view = 0x7f0e00eb;

  public static final int max_native_ad_vertical_leader_view = 0x7f0e00ec;

  public static final int max_native_ad_vertical_media_banner_view = 0x7f0e00ed;

  /**
   * The mbridge_ entries are sparse, running from 0x00f0 to 0x0117 with several skipped values
   * between them.
   */
  public static final int mbridge_bt_container = 0x7f0e00f0;

  public static final int mbridge_cm_alertview = 0x7f0e00f1;

  public static final int mbridge_more_offer_activity = 0x7f0e00f6;

  public static final int mbridge_playercommon_player_view = 0x7f0e00fe;

  public static final int mbridge_reward_activity_video_templete = 0x7f0e00ff;

  public static final int mbridge_reward_activity_video_templete_transparent = 0x7f0e0100;

  public static final int mbridge_reward_clickable_cta = 0x7f0e0101;

  public static final int mbridge_reward_endcard_h5 = 0x7f0e0107;

  public static final int mbridge_reward_endcard_native_hor = 0x7f0e010a;

  public static final int mbridge_reward_endcard_native_land = 0x7f0e010b;

  public static final int mbridge_reward_endcard_vast = 0x7f0e010c;

  public static final int mbridge_reward_videoview_item = 0x7f0e0117;

  public static final int mediation_debugger_ad_unit_detail_activity = 0x7f0e011e;

  public static final int mediation_debugger_multi_ad_activity = 0x7f0e0123;

  /**
   * The mtrl_ entries begin at 0x012c, and within this group 0x0132 and 0x013f are skipped.
   */
  public static final int mtrl_alert_dialog = 0x7f0e012c;

  public static final int mtrl_alert_dialog_actions = 0x7f0e012d;

  public static final int mtrl_alert_dialog_title = 0x7f0e012e;

  public static final int mtrl_alert_select_dialog_item = 0x7f0e012f;

  public static final int mtrl_alert_select_dialog_multichoice = 0x7f0e0130;

  public static final int mtrl_alert_select_dialog_singlechoice = 0x7f0e0131;

  public static final int mtrl_calendar_day = 0x7f0e0133;

  public static final int mtrl_calendar_day_of_week = 0x7f0e0134;

  public static final int mtrl_calendar_days_of_week = 0x7f0e0135;

  public static final int mtrl_calendar_horizontal = 0x7f0e0136;

  public static final int mtrl_calendar_month = 0x7f0e0137;

  public static final int mtrl_calendar_month_labeled = 0x7f0e0138;

  public static final int mtrl_calendar_month_navigation = 0x7f0e0139;

  public static final int mtrl_calendar_months = 0x7f0e013a;

  public static final int mtrl_calendar_vertical = 0x7f0e013b;

  public static final int mtrl_calendar_year = 0x7f0e013c;

  public static final int mtrl_layout_snackbar = 0x7f0e013d;

  public static final int mtrl_layout_snackbar_include = 0x7f0e013e;

  public static final int mtrl_picker_actions = 0x7f0e0140;

  public static final int mtrl_picker_dialog = 0x7f0e0141;

  public static final int mtrl_picker_fullscreen = 0x7f0e0142;

  public static final int mtrl_picker_header_dialog = 0x7f0e0143;

  public static final int mtrl_picker_header_fullscreen = 0x7f0e0144;

  public static final int mtrl_picker_header_selection_text = 0x7f0e0145;

  public static final int mtrl_picker_header_title_text = 0x7f0e0146;

  public static final int mtrl_picker_header_toggle = 0x7f0e0147;

  public static final int mtrl_picker_text_input_date = 0x7f0e0148;

  public static final int mtrl_picker_text_input_date_range = 0x7f0e0149;

  /**
   * The notification_ entries are contiguous from 0x0150 to 0x015e.
   */
  public static final int notification_action = 0x7f0e0150;

  public static final int notification_action_tombstone = 0x7f0e0151;

  public static final int notification_media_action = 0x7f0e0152;

  public static final int notification_media_cancel_action = 0x7f0e0153;

  public static final int notification_template_big_media = 0x7f0e0154;

  public static final int notification_template_big_media_custom = 0x7f0e0155;

  public static final int notification_template_big_media_narrow = 0x7f0e0156;

  public static final int notification_template_big_media_narrow_custom = 0x7f0e0157;

  public static final int notification_template_custom_big = 0x7f0e0158;

  public static final int notification_template_icon_group = 0x7f0e0159;

  public static final int notification_template_lines_media = 0x7f0e015a;

  public static final int notification_template_media = 0x7f0e015b;

  public static final int notification_template_media_custom = 0x7f0e015c;

  public static final int notification_template_part_chronometer = 0x7f0e015d;

  public static final int notification_template_part_time = 0x7f0e015e;

  /**
   * This is distinct from linear_player_count_down at 0x00cc: the two names share a suffix but not
   * a value.
   */
  public static final int player_count_down = 0x7f0e0162;

  /**
   * The select_dialog_ entries follow a gap after 0x0162 and run from 0x017b to 0x017d.
   */
  public static final int select_dialog_item_material = 0x7f0e017b;

  public static final int select_dialog_multichoice_material = 0x7f0e017c;

  public static final int select_dialog_singlechoice_material = 0x7f0e017d;

  /**
   * This is the highest layout id here, 0x7f0e017e. Every value in the class is distinct, so a
   * field added later needs the same high half and an unused low half to avoid colliding with an
   * existing one.
   */
  public static final int support_simple_spinner_dropdown_item = 0x7f0e017e;

  /**
   * The constructor is private so the class cannot be instantiated from outside, and it holds no
   * instance state.
   */
  private R$layout() {}
}
