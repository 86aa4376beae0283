/*
 * Defines one integer identifier per named string resource and has no behavior of its own: code
 * elsewhere names a string through one of these fields and passes the int on to whatever looks up
 * the text. The only shared state is this fixed set of constants, which never change at run time.
 * Every value starts with the same 0x7f14 prefix and only the low part differs per name. The
 * values rise in the order the fields are listed, but they skip many numbers, so no identifier can
 * be worked out from another by adding an offset.
 */
package com.ixtafen.nativead;

/**
 * Being final, with only a private constructor, the class can be neither subclassed nor
 * instantiated, so it serves purely as a namespace for the static constants below.
 */
public final class R$string {
  /**
   * Each field is a static final int set from a literal, which makes it a compile-time constant.
   * The compiler copies the number into every class that reads it, so editing a value here does
   * not change an already compiled caller until that caller is rebuilt as well.
   */
  public static final int abc_action_bar_home_description = 0x7f140005;

  public static final int abc_action_bar_up_description = 0x7f140006;

  public static final int abc_action_menu_overflow_description = 0x7f140007;

  public static final int abc_action_mode_done = 0x7f140008;

  public static final int abc_activity_chooser_view_see_all = 0x7f140009;

  public static final int abc_activitychooserview_choose_application = 0x7f14000a;

  /**
   * abc_capital_off and abc_capital_on hold neighbouring values, 0x7f14000b and 0x7f14000c. That
   * adjacency comes only from the literals, so code should name each field rather than reach one
   * from the other with plus or minus one.
   */
  public static final int abc_capital_off = 0x7f14000b;

  public static final int abc_capital_on = 0x7f14000c;

  public static final int abc_menu_alt_shortcut_label = 0x7f14000d;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f14000e;

  public static final int abc_menu_delete_shortcut_label = 0x7f14000f;

  public static final int abc_menu_enter_shortcut_label = 0x7f140010;

  public static final int abc_menu_function_shortcut_label = 0x7f140011;

  public static final int abc_menu_meta_shortcut_label = 0x7f140012;

  public static final int abc_menu_shift_shortcut_label = 0x7f140013;

  public static final int abc_menu_space_shortcut_label = 0x7f140014;

  public static final int abc_menu_sym_shortcut_label = 0x7f140015;

  public static final int abc_prepend_shortcut_label = 0x7f140016;

  public static final int abc_search_hint = 0x7f140017;

  public static final int abc_searchview_description_clear = 0x7f140018;

  public static final int abc_searchview_description_query = 0x7f140019;

  public static final int abc_searchview_description_search = 0x7f14001a;

  public static final int abc_searchview_description_submit = 0x7f14001b;

  public static final int abc_searchview_description_voice = 0x7f14001c;

  public static final int abc_shareactionprovider_share_with = 0x7f14001d;

  public static final int abc_shareactionprovider_share_with_application = 0x7f14001e;

  public static final int abc_toolbar_collapse_description = 0x7f14001f;

  /**
   * ad is 0x7f140020 and the next field, app_name, is 0x7f140060, a jump of 0x40, or 64. Code that
   * stepped from one identifier to the next by a fixed amount would land on a number that names
   * none of these fields.
   */
  public static final int ad = 0x7f140020;

  public static final int app_name = 0x7f140060;

  public static final int applovin_list_item_image_description = 0x7f140069;

  /**
   * The eighteen fields from here through common_signin_button_text_long form an unbroken run from
   * 0x7f14008a to 0x7f14009b, each one above the last. That run ends where the literals end it,
   * not by any rule the class enforces.
   */
  public static final int common_google_play_services_enable_button = 0x7f14008a;

  public static final int common_google_play_services_enable_text = 0x7f14008b;

  public static final int common_google_play_services_enable_title = 0x7f14008c;

  public static final int common_google_play_services_install_button = 0x7f14008d;

  public static final int common_google_play_services_install_text = 0x7f14008e;

  public static final int common_google_play_services_install_title = 0x7f14008f;

  public static final int common_google_play_services_notification_channel_name = 0x7f140090;

  public static final int common_google_play_services_notification_ticker = 0x7f140091;

  public static final int common_google_play_services_unknown_issue = 0x7f140092;

  public static final int common_google_play_services_unsupported_text = 0x7f140093;

  public static final int common_google_play_services_update_button = 0x7f140094;

  public static final int common_google_play_services_update_text = 0x7f140095;

  public static final int common_google_play_services_update_title = 0x7f140096;

  public static final int common_google_play_services_updating_text = 0x7f140097;

  public static final int common_google_play_services_wear_update_text = 0x7f140098;

  public static final int common_open_on_phone = 0x7f140099;

  public static final int common_signin_button_text = 0x7f14009a;

  public static final int common_signin_button_text_long = 0x7f14009b;

  /**
   * Names sharing a prefix need not hold adjacent values. offline_notification_title is
   * 0x7f14028b, yet offline_opt_in_confirm below it is 0x7f14028d, skipping 0x7f14028c.
   */
  public static final int offline_notification_title = 0x7f14028b;

  public static final int offline_opt_in_confirm = 0x7f14028d;

  public static final int offline_opt_in_decline = 0x7f14028e;

  public static final int offline_opt_in_message = 0x7f14028f;

  public static final int offline_opt_in_title = 0x7f140290;

  /**
   * The seven values from s1 to s7 run without a gap, 0x7f1402a5 through 0x7f1402ab. Like every
   * other value here, they stay that way only as long as the literals are left as written.
   */
  public static final int s1 = 0x7f1402a5;

  public static final int s2 = 0x7f1402a6;

  public static final int s3 = 0x7f1402a7;

  public static final int s4 = 0x7f1402a8;

  public static final int s5 = 0x7f1402a9;

  public static final int s6 = 0x7f1402aa;

  public static final int s7 = 0x7f1402ab;

  /**
   * search_menu_title at 0x7f1402d5 sits 0x2a, or 42, above s7's 0x7f1402ab, another gap that
   * rules out offset arithmetic across the list.
   */
  public static final int search_menu_title = 0x7f1402d5;

  public static final int status_bar_notification_info_overflow = 0x7f1402eb;

  /**
   * The tt_ fields begin here at 0x7f140305 and run to the end of the class. They make up the
   * largest block of fields in the class, but their values still skip numbers, for instance from
   * 0x7f140306 to 0x7f140309.
   */
  public static final int tt_00_00 = 0x7f140305;

  public static final int tt_ad_close_text = 0x7f140306;

  public static final int tt_ad_data_error = 0x7f140307;

  public static final int tt_ad_logo_txt = 0x7f140309;

  public static final int tt_adslot_empty = 0x7f14030b;

  public static final int tt_adslot_id_error = 0x7f14030c;

  public static final int tt_adslot_size_empty = 0x7f14030d;

  public static final int tt_app_empty = 0x7f14030e;

  public static final int tt_banner_ad_load_image_error = 0x7f140310;

  public static final int tt_comment_num = 0x7f140312;

  public static final int tt_content_type = 0x7f140313;

  public static final int tt_count_down_view = 0x7f140314;

  public static final int tt_dislike_header_tv_back = 0x7f140315;

  public static final int tt_dislike_header_tv_title = 0x7f140316;

  public static final int tt_error_access_method_pass = 0x7f140319;

  public static final int tt_error_ad_able_false_msg = 0x7f14031a;

  public static final int tt_error_ad_type = 0x7f14031b;

  public static final int tt_error_adtype_differ = 0x7f14031c;

  public static final int tt_error_apk_sign_check_error = 0x7f14031d;

  public static final int tt_error_code_adcount_error = 0x7f14031f;

  public static final int tt_error_code_click_event_error = 0x7f140320;

  public static final int tt_error_image_size = 0x7f140323;

  public static final int tt_error_media_id = 0x7f140325;

  public static final int tt_error_media_type = 0x7f140326;

  public static final int tt_error_new_register_limit = 0x7f140327;

  public static final int tt_error_origin_ad_error = 0x7f140328;

  public static final int tt_error_package_name = 0x7f140329;

  public static final int tt_error_redirect = 0x7f14032a;

  public static final int tt_error_request_invalid = 0x7f14032b;

  public static final int tt_error_slot_id_app_id_differ = 0x7f14032c;

  public static final int tt_error_splash_ad_type = 0x7f14032d;

  public static final int tt_error_union_os_error = 0x7f14032e;

  public static final int tt_error_union_sdk_too_old = 0x7f14032f;

  public static final int tt_error_unknow = 0x7f140330;

  public static final int tt_error_verify_reward = 0x7f140332;

  public static final int tt_feedback_experience_text = 0x7f140333;

  public static final int tt_feedback_submit_text = 0x7f140334;

  public static final int tt_feedback_thank_text = 0x7f140335;

  /**
   * Source must use each identifier exactly as it is spelled here. Renaming a field breaks every
   * reference to it at compile time, whereas a caller compiled against the old name keeps the
   * copied int and never notices the rename.
   */
  public static final int tt_frequent_call_erroe = 0x7f140337;

  public static final int tt_full_screen_skip_tx = 0x7f140338;

  public static final int tt_init_setting_config_not_complete = 0x7f14033a;

  public static final int tt_insert_ad_load_image_error = 0x7f14033b;

  public static final int tt_lack_android_manifest_configuration = 0x7f14033c;

  public static final int tt_load_creative_icon_error = 0x7f14033e;

  public static final int tt_load_creative_icon_response_error = 0x7f14033f;

  public static final int tt_msgPlayable = 0x7f140343;

  public static final int tt_negtiveBtnBtnText = 0x7f140345;

  public static final int tt_negtive_txt = 0x7f140346;

  public static final int tt_net_error = 0x7f140347;

  public static final int tt_no_ad = 0x7f140348;

  public static final int tt_no_ad_parse = 0x7f140349;

  public static final int tt_no_network = 0x7f14034a;

  public static final int tt_parse_fail = 0x7f14034d;

  public static final int tt_postiveBtnText = 0x7f14034e;

  public static final int tt_postiveBtnTextPlayable = 0x7f14034f;

  public static final int tt_postive_txt = 0x7f140350;

  public static final int tt_reder_ad_load_timeout = 0x7f140352;

  public static final int tt_render_diff_template_invalid = 0x7f140353;

  public static final int tt_render_fail_meta_invalid = 0x7f140354;

  public static final int tt_render_fail_template_parse_error = 0x7f140355;

  public static final int tt_render_fail_timeout = 0x7f140356;

  public static final int tt_render_fail_unknown = 0x7f140357;

  public static final int tt_render_main_template_invalid = 0x7f140358;

  public static final int tt_render_render_parse_error = 0x7f140359;

  public static final int tt_request_body_error = 0x7f14035b;

  public static final int tt_request_pb_error = 0x7f14035c;

  public static final int tt_reward_feedback = 0x7f14035d;

  public static final int tt_reward_msg = 0x7f14035f;

  public static final int tt_reward_screen_skip_tx = 0x7f140360;

  public static final int tt_ror_code_show_event_error = 0x7f140361;

  public static final int tt_skip_ad_time_text = 0x7f140363;

  public static final int tt_splash_ad_load_image_error = 0x7f140365;

  public static final int tt_splash_cache_expired_error = 0x7f140368;

  public static final int tt_splash_cache_parse_error = 0x7f140369;

  public static final int tt_splash_not_have_cache_error = 0x7f14036b;

  public static final int tt_sys_error = 0x7f140373;

  public static final int tt_template_load_fail = 0x7f140374;

  public static final int tt_video_bytesize = 0x7f140378;

  public static final int tt_video_dial_phone = 0x7f140379;

  public static final int tt_video_download_apk = 0x7f14037a;

  public static final int tt_video_mobile_go_detail = 0x7f14037b;

  public static final int tt_video_retry_des_txt = 0x7f14037c;

  public static final int tt_video_without_wifi_tips = 0x7f14037d;

  public static final int tt_wap_empty = 0x7f14037e;

  /**
   * tt_web_title_default holds the highest value in the class, 0x7f14037f. Because the values
   * ascend, any field added in order after it would need a larger number to keep that ordering.
   */
  public static final int tt_web_title_default = 0x7f14037f;

  /**
   * This empty private constructor is the only constructor, so no outside code can create an
   * instance and every member is reached statically, as R$string.app_name and the like.
   */
  private R$string() {
  }
}
