/*
 * Holds string resource identifiers as 907 public static final int constants in one class that
 * cannot be instantiated, with each field name mapped to a fixed number. There is no logic, no
 * mutable state and no required call order: callers only read the fields statically. The values
 * start at 2132017152 on the first field and rise by exactly one per field in declaration order,
 * ending at 2132018058 on the last field. No two fields therefore share a value, and a field's
 * value is set by its position in the list, not by its name.
 */
package com.ixtafen.zaldelia.paint;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated. Every member is static, so code reaches a constant as R$string.name without
 * holding an instance.
 */
public final class R$string {

    /**
     * Having this private constructor as the only one stops the compiler from adding a public
     * default constructor. No other code can call new on the class.
     */
    private R$string() {}
    /**
     * Each field is a static final int set from a literal, which makes it a compile-time constant
     * under Java rules. Classes that read it get the number copied into their own bytecode at
     * compile time. If a value here changes, already compiled readers keep the old number until
     * they are recompiled too.
     */
    public static final int CronetProviderClassName=2132017152;

    /**
     * Java identifiers are case sensitive, so the capitalised names Frame, Paper, Size and Walls
     * are separate from any lowercase field of the same spelling. They run 2132017153 through
     * 2132017156, directly after the first field.
     */
    public static final int Frame=2132017153;

    public static final int Paper=2132017154;

    public static final int Size=2132017155;

    public static final int Walls=2132017156;

    public static final int abc_action_bar_home_description=2132017157;

    public static final int abc_action_bar_up_description=2132017158;

    public static final int abc_action_menu_overflow_description=2132017159;

    public static final int abc_action_mode_done=2132017160;

    public static final int abc_activity_chooser_view_see_all=2132017161;

    public static final int abc_activitychooserview_choose_application=2132017162;

    public static final int abc_capital_off=2132017163;

    public static final int abc_capital_on=2132017164;

    public static final int abc_menu_alt_shortcut_label=2132017165;

    public static final int abc_menu_ctrl_shortcut_label=2132017166;

    public static final int abc_menu_delete_shortcut_label=2132017167;

    public static final int abc_menu_enter_shortcut_label=2132017168;

    public static final int abc_menu_function_shortcut_label=2132017169;

    public static final int abc_menu_meta_shortcut_label=2132017170;

    public static final int abc_menu_shift_shortcut_label=2132017171;

    public static final int abc_menu_space_shortcut_label=2132017172;

    public static final int abc_menu_sym_shortcut_label=2132017173;

    public static final int abc_prepend_shortcut_label=2132017174;

    public static final int abc_search_hint=2132017175;

    public static final int abc_searchview_description_clear=2132017176;

    public static final int abc_searchview_description_query=2132017177;

    public static final int abc_searchview_description_search=2132017178;

    public static final int abc_searchview_description_submit=2132017179;

    public static final int abc_searchview_description_voice=2132017180;

    public static final int abc_shareactionprovider_share_with=2132017181;

    public static final int abc_shareactionprovider_share_with_application=2132017182;

    public static final int abc_toolbar_collapse_description=2132017183;

    /**
     * The field named ad (2132017184) is separate from ad_customisation_title (2132017185) and
     * from ad_sdk_key (2132017186). A shared prefix does not link constants in any way; each name
     * resolves only to its own number.
     */
    public static final int ad=2132017184;

    public static final int ad_customisation_title=2132017185;

    public static final int ad_sdk_key=2132017186;

    public static final int adjust_token=2132017187;

    public static final int admob_app_id=2132017188;

    /**
     * The al_exo_ fields span 2132017189 to 2132017242, which is 54 constants. The unprefixed exo_
     * fields further down reuse nearly the same suffixes. The al_exo_ set has one extra entry,
     * al_exo_controls_playback_speed_normal, so the two sets are not one-to-one. The numbers also
     * differ, so swapping a prefix changes which identifier a caller gets.
     */
    public static final int al_exo_controls_cc_disabled_description=2132017189;

    public static final int al_exo_controls_cc_enabled_description=2132017190;

    public static final int al_exo_controls_custom_playback_speed=2132017191;

    public static final int al_exo_controls_fastforward_description=2132017192;

    public static final int al_exo_controls_fullscreen_enter_description=2132017193;

    public static final int al_exo_controls_fullscreen_exit_description=2132017194;

    public static final int al_exo_controls_hide=2132017195;

    public static final int al_exo_controls_next_description=2132017196;

    public static final int al_exo_controls_overflow_hide_description=2132017197;

    public static final int al_exo_controls_overflow_show_description=2132017198;

    public static final int al_exo_controls_pause_description=2132017199;

    public static final int al_exo_controls_play_description=2132017200;

    public static final int al_exo_controls_playback_speed=2132017201;

    /**
     * This suffix has no exo_ counterpart in the later unprefixed set. That is why the al_exo_ run
     * holds one more constant than the exo_ run, and why entries further down in the two sets no
     * longer pair up by offset.
     */
    public static final int al_exo_controls_playback_speed_normal=2132017202;

    public static final int al_exo_controls_previous_description=2132017203;

    public static final int al_exo_controls_repeat_all_description=2132017204;

    public static final int al_exo_controls_repeat_off_description=2132017205;

    public static final int al_exo_controls_repeat_one_description=2132017206;

    public static final int al_exo_controls_rewind_description=2132017207;

    public static final int al_exo_controls_seek_bar_description=2132017208;

    public static final int al_exo_controls_settings_description=2132017209;

    public static final int al_exo_controls_show=2132017210;

    public static final int al_exo_controls_shuffle_off_description=2132017211;

    public static final int al_exo_controls_shuffle_on_description=2132017212;

    public static final int al_exo_controls_stop_description=2132017213;

    public static final int al_exo_controls_time_placeholder=2132017214;

    public static final int al_exo_controls_vr_description=2132017215;

    public static final int al_exo_download_completed=2132017216;

    public static final int al_exo_download_description=2132017217;

    public static final int al_exo_download_downloading=2132017218;

    public static final int al_exo_download_failed=2132017219;

    public static final int al_exo_download_notification_channel_name=2132017220;

    public static final int al_exo_download_paused=2132017221;

    public static final int al_exo_download_paused_for_network=2132017222;

    public static final int al_exo_download_paused_for_wifi=2132017223;

    public static final int al_exo_download_removing=2132017224;

    public static final int al_exo_item_list=2132017225;

    public static final int al_exo_track_bitrate=2132017226;

    public static final int al_exo_track_mono=2132017227;

    public static final int al_exo_track_resolution=2132017228;

    public static final int al_exo_track_role_alternate=2132017229;

    public static final int al_exo_track_role_closed_captions=2132017230;

    public static final int al_exo_track_role_commentary=2132017231;

    public static final int al_exo_track_role_supplementary=2132017232;

    public static final int al_exo_track_selection_auto=2132017233;

    public static final int al_exo_track_selection_none=2132017234;

    public static final int al_exo_track_selection_title_audio=2132017235;

    public static final int al_exo_track_selection_title_text=2132017236;

    public static final int al_exo_track_selection_title_video=2132017237;

    public static final int al_exo_track_stereo=2132017238;

    public static final int al_exo_track_surround=2132017239;

    public static final int al_exo_track_surround_5_point_1=2132017240;

    public static final int al_exo_track_surround_7_point_1=2132017241;

    public static final int al_exo_track_unknown=2132017242;

    public static final int androidx_startup=2132017243;

    /**
     * The app_ fields run 2132017244 through 2132017250. Because each value follows the previous
     * field's value by one, adding a field between two of these would shift the number of every
     * field below it.
     */
    public static final int app_cancel_big=2132017244;

    public static final int app_click_exit_tip=2132017245;

    public static final int app_continue_big=2132017246;

    public static final int app_delete_big=2132017247;

    public static final int app_name=2132017248;

    public static final int app_ok_big=2132017249;

    public static final int app_yes_big=2132017250;

    public static final int appbar_scrolling_view_behavior=2132017251;

    public static final int applovin_agree_message=2132017252;

    public static final int applovin_alt_privacy_policy_text=2132017253;

    public static final int applovin_continue_button_text=2132017254;

    public static final int applovin_creative_debugger_disabled_text=2132017255;

    public static final int applovin_creative_debugger_no_ads_text=2132017256;

    public static final int applovin_list_item_image_description=2132017257;

    public static final int applovin_pp_and_tos_title=2132017258;

    public static final int applovin_pp_title=2132017259;

    public static final int applovin_privacy_policy_text=2132017260;

    public static final int applovin_terms_of_service_text=2132017261;

    public static final int applovin_terms_of_use_text=2132017262;

    public static final int aps_mraid_close_button=2132017263;

    public static final int auto=2132017264;

    public static final int banner_unit_id=2132017265;

    public static final int bottom_sheet_behavior=2132017266;

    public static final int bottomsheet_action_collapse=2132017267;

    public static final int bottomsheet_action_expand=2132017268;

    public static final int bottomsheet_action_expand_halfway=2132017269;

    public static final int bottomsheet_drag_handle_clicked=2132017270;

    public static final int bottomsheet_drag_handle_content_description=2132017271;

    public static final int call_notification_answer_action=2132017272;

    public static final int call_notification_answer_video_action=2132017273;

    public static final int call_notification_decline_action=2132017274;

    public static final int call_notification_hang_up_action=2132017275;

    public static final int call_notification_incoming_text=2132017276;

    public static final int call_notification_ongoing_text=2132017277;

    public static final int call_notification_screening_text=2132017278;

    /**
     * campaign_appName, campaign_iconUrl and campaign_imageUrl are names of int constants
     * (2132017279 to 2132017281), not the text or links themselves. Reading the field yields only
     * the identifier number.
     */
    public static final int campaign_appName=2132017279;

    public static final int campaign_iconUrl=2132017280;

    public static final int campaign_imageUrl=2132017281;

    public static final int character_counter_content_description=2132017282;

    public static final int character_counter_overflowed_content_description=2132017283;

    public static final int character_counter_pattern=2132017284;

    public static final int clear_text_end_icon_content_description=2132017285;

    public static final int close_card_votes=2132017286;

    public static final int color=2132017287;

    public static final int com_crashlytics_android_build_id=2132017288;

    public static final int com_google_firebase_crashlytics_mapping_file_id=2132017289;

    public static final int common_google_play_services_enable_button=2132017290;

    public static final int common_google_play_services_enable_text=2132017291;

    public static final int common_google_play_services_enable_title=2132017292;

    public static final int common_google_play_services_install_button=2132017293;

    public static final int common_google_play_services_install_text=2132017294;

    public static final int common_google_play_services_install_title=2132017295;

    public static final int common_google_play_services_notification_channel_name=2132017296;

    public static final int common_google_play_services_notification_ticker=2132017297;

    public static final int common_google_play_services_unknown_issue=2132017298;

    public static final int common_google_play_services_unsupported_text=2132017299;

    public static final int common_google_play_services_update_button=2132017300;

    public static final int common_google_play_services_update_text=2132017301;

    public static final int common_google_play_services_update_title=2132017302;

    public static final int common_google_play_services_updating_text=2132017303;

    public static final int common_google_play_services_wear_update_text=2132017304;

    public static final int common_open_on_phone=2132017305;

    public static final int common_signin_button_text=2132017306;

    public static final int common_signin_button_text_long=2132017307;

    public static final int content_info_icon=2132017308;

    public static final int copy=2132017309;

    public static final int copy_toast_msg=2132017310;

    public static final int course_con_f=2132017311;

    public static final int course_con_s=2132017312;

    public static final int course_fill_f=2132017313;

    public static final int course_fill_s=2132017314;

    public static final int course_zoom_f=2132017315;

    public static final int course_zoom_s=2132017316;

    public static final int custom_cta_ad_customisation_label=2132017317;

    public static final int custom_cta_button=2132017318;

    public static final int custom_cta_label=2132017319;

    public static final int default_web_client_id=2132017320;

    public static final int defaults=2132017321;

    public static final int detail=2132017322;

    public static final int dialog_sub_bt_ad=2132017323;

    public static final int dialog_sub_bt_sub_ad=2132017324;

    public static final int dialog_tip_del=2132017325;

    /**
     * The dyAction_, dyEffect_ and dyStrategy_ fields (2132017327 to 2132017342) carry mixed-case
     * names. They must be referenced with exactly this casing to compile.
     */
    public static final int dummy_string=2132017326;

    public static final int dyAction_getClick=2132017327;

    public static final int dyAction_getLogicClick=2132017328;

    public static final int dyAction_getLongClick=2132017329;

    public static final int dyAction_getMove=2132017330;

    public static final int dyAction_getWobble=2132017331;

    public static final int dyEffect_getCountDown=2132017332;

    public static final int dyEffect_getVisible=2132017333;

    public static final int dyEffect_getVisibleParam=2132017334;

    public static final int dyEffect_getWobble=2132017335;

    public static final int dyStrategy_feedback=2132017336;

    public static final int dyStrategy_getActivity=2132017337;

    public static final int dyStrategy_getClose=2132017338;

    public static final int dyStrategy_getDeeplink=2132017339;

    public static final int dyStrategy_getDownload=2132017340;

    public static final int dyStrategy_notice=2132017341;

    public static final int dyStrategy_permissionInfo=2132017342;

    public static final int dyStrategy_privateAddress=2132017343;

    public static final int error_a11y_label=2132017344;

    public static final int error_icon_content_description=2132017345;

    public static final int error_network=2132017346;

    public static final int ew_policy_accept=2132017347;

    public static final int ew_policy_auth_failed=2132017348;

    public static final int ew_policy_auth_succeed=2132017349;

    public static final int ew_policy_back=2132017350;

    public static final int ew_policy_back_gp=2132017351;

    public static final int ew_policy_continue=2132017352;

    public static final int ew_policy_disagree=2132017353;

    public static final int ew_policy_exit=2132017354;

    public static final int ew_policy_exit_auth_confirm_msg=2132017355;

    public static final int ew_policy_exit_auth_confirm_title=2132017356;

    public static final int ew_policy_exit_game=2132017357;

    public static final int ew_policy_exit_game_gp=2132017358;

    public static final int ew_policy_exit_policy_confirm_msg=2132017359;

    public static final int ew_policy_exit_policy_confirm_msg_gp=2132017360;

    public static final int ew_policy_exit_policy_confirm_title=2132017361;

    public static final int ew_policy_exit_policy_confirm_title_gp=2132017362;

    public static final int ew_policy_exit_policy_tip=2132017363;

    public static final int ew_policy_goto_setting=2132017364;

    public static final int ew_policy_health_system_msg=2132017365;

    public static final int ew_policy_health_system_title=2132017366;

    public static final int ew_policy_health_tips_msg=2132017367;

    public static final int ew_policy_health_tips_title=2132017368;

    public static final int ew_policy_i_know=2132017369;

    public static final int ew_policy_i_know_it=2132017370;

    public static final int ew_policy_network_error_msg=2132017371;

    public static final int ew_policy_network_error_title=2132017372;

    public static final int ew_policy_pp_accept=2132017373;

    public static final int ew_policy_pp_close=2132017374;

    public static final int ew_policy_pp_footer=2132017375;

    public static final int ew_policy_pp_title=2132017376;

    public static final int ew_policy_pp_welcome=2132017377;

    public static final int ew_policy_private_policy_checkbox_text=2132017378;

    public static final int ew_policy_private_policy_checkbox_toast=2132017379;

    public static final int ew_policy_private_policy_msg=2132017380;

    public static final int ew_policy_private_policy_title1=2132017381;

    public static final int ew_policy_private_policy_title2=2132017382;

    public static final int ew_policy_real_name_auth_id_card=2132017383;

    public static final int ew_policy_real_name_auth_id_card_hint=2132017384;

    public static final int ew_policy_real_name_auth_msg=2132017385;

    public static final int ew_policy_real_name_auth_name=2132017386;

    public static final int ew_policy_real_name_auth_name_hint=2132017387;

    public static final int ew_policy_real_name_auth_title=2132017388;

    public static final int ew_policy_school_age_msg=2132017389;

    public static final int ew_policy_school_age_msg_iap=2132017390;

    public static final int ew_policy_school_age_title=2132017391;

    public static final int ew_policy_submit=2132017392;

    public static final int ew_policy_submitting=2132017393;

    /**
     * The ewc_ fields (2132017394 to 2132017409) are a separate group from the ew_policy_ fields
     * just above. For example, ewc_pp_accept (2132017399) and ew_policy_pp_accept (2132017373) are
     * distinct constants with different numbers.
     */
    public static final int ewc_age_body=2132017394;

    public static final int ewc_continue=2132017395;

    public static final int ewc_enter_birthday=2132017396;

    public static final int ewc_exit=2132017397;

    public static final int ewc_month=2132017398;

    public static final int ewc_pp_accept=2132017399;

    public static final int ewc_pp_body=2132017400;

    public static final int ewc_pp_close=2132017401;

    public static final int ewc_pp_footer=2132017402;

    public static final int ewc_pp_option=2132017403;

    public static final int ewc_pp_see=2132017404;

    public static final int ewc_pp_title=2132017405;

    public static final int ewc_pp_welcome=2132017406;

    public static final int ewc_select=2132017407;

    public static final int ewc_tips=2132017408;

    public static final int ewc_year=2132017409;

    /**
     * The unprefixed exo_ fields span 2132017410 to 2132017462, which is 53 constants. This is one
     * fewer than the al_exo_ run because there is no exo_controls_playback_speed_normal. Up to
     * exo_controls_playback_speed each exo_ value is exactly 221 above its al_exo_ namesake. From
     * exo_controls_previous_description onward the gap is 220, so offsets cannot be used to
     * convert between the two sets.
     */
    public static final int exo_controls_cc_disabled_description=2132017410;

    public static final int exo_controls_cc_enabled_description=2132017411;

    public static final int exo_controls_custom_playback_speed=2132017412;

    public static final int exo_controls_fastforward_description=2132017413;

    public static final int exo_controls_fullscreen_enter_description=2132017414;

    public static final int exo_controls_fullscreen_exit_description=2132017415;

    public static final int exo_controls_hide=2132017416;

    public static final int exo_controls_next_description=2132017417;

    public static final int exo_controls_overflow_hide_description=2132017418;

    public static final int exo_controls_overflow_show_description=2132017419;

    public static final int exo_controls_pause_description=2132017420;

    public static final int exo_controls_play_description=2132017421;

    public static final int exo_controls_playback_speed=2132017422;

    public static final int exo_controls_previous_description=2132017423;

    public static final int exo_controls_repeat_all_description=2132017424;

    public static final int exo_controls_repeat_off_description=2132017425;

    public static final int exo_controls_repeat_one_description=2132017426;

    public static final int exo_controls_rewind_description=2132017427;

    public static final int exo_controls_seek_bar_description=2132017428;

    public static final int exo_controls_settings_description=2132017429;

    public static final int exo_controls_show=2132017430;

    public static final int exo_controls_shuffle_off_description=2132017431;

    public static final int exo_controls_shuffle_on_description=2132017432;

    public static final int exo_controls_stop_description=2132017433;

    public static final int exo_controls_time_placeholder=2132017434;

    public static final int exo_controls_vr_description=2132017435;

    public static final int exo_download_completed=2132017436;

    public static final int exo_download_description=2132017437;

    public static final int exo_download_downloading=2132017438;

    public static final int exo_download_failed=2132017439;

    public static final int exo_download_notification_channel_name=2132017440;

    public static final int exo_download_paused=2132017441;

    public static final int exo_download_paused_for_network=2132017442;

    public static final int exo_download_paused_for_wifi=2132017443;

    public static final int exo_download_removing=2132017444;

    public static final int exo_item_list=2132017445;

    public static final int exo_track_bitrate=2132017446;

    public static final int exo_track_mono=2132017447;

    public static final int exo_track_resolution=2132017448;

    public static final int exo_track_role_alternate=2132017449;

    public static final int exo_track_role_closed_captions=2132017450;

    public static final int exo_track_role_commentary=2132017451;

    public static final int exo_track_role_supplementary=2132017452;

    public static final int exo_track_selection_auto=2132017453;

    public static final int exo_track_selection_none=2132017454;

    public static final int exo_track_selection_title_audio=2132017455;

    public static final int exo_track_selection_title_text=2132017456;

    public static final int exo_track_selection_title_video=2132017457;

    public static final int exo_track_stereo=2132017458;

    public static final int exo_track_surround=2132017459;

    public static final int exo_track_surround_5_point_1=2132017460;

    public static final int exo_track_surround_7_point_1=2132017461;

    public static final int exo_track_unknown=2132017462;

    public static final int expand_button_title=2132017463;

    public static final int export_pic=2132017464;

    public static final int exposed_dropdown_menu_content_description=2132017465;

    /**
     * The four ixtafen fields sit between exposed_dropdown_menu_content_description and
     * fab_transformation_scrim_behavior. Their values, 2132017466 to 2132017469, continue the
     * sequence from that position regardless of how the names would sort.
     */
    public static final int ixtafen_id=2132017466;

    public static final int ixtafen_lib_rate_bt=2132017467;

    public static final int ixtafen_lib_rate_tip=2132017468;

    public static final int ixtafen_lib_rate_title=2132017469;

    public static final int fab_transformation_scrim_behavior=2132017470;

    public static final int fab_transformation_sheet_behavior=2132017471;

    public static final int facebook_app_id=2132017472;

    public static final int fail_save=2132017473;

    public static final int fallback_menu_item_copy_link=2132017474;

    public static final int fallback_menu_item_open_in_browser=2132017475;

    public static final int fallback_menu_item_share_link=2132017476;

    public static final int fb_login_protocol_scheme=2132017477;

    public static final int feedback_continue=2132017478;

    public static final int feedback_dear_user=2132017479;

    public static final int feedback_description_empty=2132017480;

    /**
     * feedback_email (2132017481) and feelback_email (2132017512) are two different constants 31
     * apart. Code naming one does not resolve to the other.
     */
    public static final int feedback_email=2132017481;

    public static final int feedback_form=2132017482;

    public static final int feedback_hint_contact=2132017483;

    public static final int feedback_hint_question=2132017484;

    public static final int feedback_import=2132017485;

    public static final int feedback_in_app=2132017486;

    public static final int feedback_in_app_hint_text=2132017487;

    public static final int feedback_in_app_hint_title=2132017488;

    public static final int feedback_in_app_link=2132017489;

    public static final int feedback_in_app_screenshot=2132017490;

    public static final int feedback_in_app_tint=2132017491;

    public static final int feedback_ok=2132017492;

    public static final int feedback_option_general=2132017493;

    public static final int feedback_option_select=2132017494;

    public static final int feedback_option_submit=2132017495;

    public static final int feedback_permission_denied=2132017496;

    public static final int feedback_prev=2132017497;

    public static final int feedback_recreate=2132017498;

    public static final int feedback_scene=2132017499;

    public static final int feedback_submit=2132017500;

    public static final int feedback_submit_failed=2132017501;

    public static final int feedback_subtype=2132017502;

    public static final int feedback_thanks_text=2132017503;

    public static final int feedback_tint=2132017504;

    public static final int feedback_tint_message=2132017505;

    public static final int feedback_tips_sub_title=2132017506;

    public static final int feedback_tips_title=2132017507;

    public static final int feedback_title=2132017508;

    public static final int feedback_title_contact=2132017509;

    public static final int feedback_title_question=2132017510;

    public static final int feedback_title_screenshot=2132017511;

    public static final int feelback_email=2132017512;

    public static final int fgm_all=2132017513;

    public static final int fgm_general=2132017514;

    public static final int fgm_like=2132017515;

    public static final int fgm_play=2132017516;

    public static final int fgm_premium=2132017517;

    public static final int fgm_theme=2132017518;

    public static final int firebase_database_url=2132017519;

    public static final int format_feedback_info=2132017520;

    public static final int game_fantastic=2132017521;

    public static final int gcm_defaultSenderId=2132017522;

    public static final int google_api_key=2132017523;

    public static final int google_app_id=2132017524;

    public static final int google_crash_reporting_api_key=2132017525;

    public static final int google_storage_bucket=2132017526;

    public static final int hide_bottom_view_on_scroll_behavior=2132017527;

    public static final int highlight=2132017528;

    public static final int hint_check_internet=2132017529;

    public static final int i_know=2132017530;

    public static final int ia_ad_identifier=2132017531;

    public static final int ia_skip_rewarded_dialog_close_button=2132017532;

    public static final int ia_skip_rewarded_dialog_keep_watching=2132017533;

    public static final int ia_skip_rewarded_dialog_sub_title=2132017534;

    public static final int ia_skip_rewarded_dialog_title=2132017535;

    public static final int ia_str_video_error=2132017536;

    public static final int ia_video_app_info_text=2132017537;

    public static final int ia_video_before_skip_format=2132017538;

    public static final int ia_video_install_now_text=2132017539;

    public static final int ia_video_instant_install_text=2132017540;

    public static final int ia_video_skip_text=2132017541;

    public static final int icon_content_description=2132017542;

    public static final int index_left_about=2132017543;

    public static final int index_left_course=2132017544;

    public static final int index_left_feedback=2132017545;

    public static final int index_left_rate=2132017546;

    public static final int index_menu_left_clause=2132017547;

    public static final int index_menu_left_privacy=2132017548;

    public static final int index_sub_pre=2132017549;

    public static final int index_top_play=2132017550;

    public static final int interstitial_unit_id=2132017551;

    public static final int item_view_role_description=2132017552;

    public static final int learn_more=2132017553;

    public static final int like_empty=2132017554;

    public static final int list_new=2132017555;

    public static final int loading=2132017556;

    public static final int m3_exceed_max_badge_text_suffix=2132017557;

    public static final int m3_ref_typeface_brand_medium=2132017558;

    public static final int m3_ref_typeface_brand_regular=2132017559;

    public static final int m3_ref_typeface_plain_medium=2132017560;

    public static final int m3_ref_typeface_plain_regular=2132017561;

    public static final int m3_sys_motion_easing_emphasized=2132017562;

    public static final int m3_sys_motion_easing_emphasized_accelerate=2132017563;

    public static final int m3_sys_motion_easing_emphasized_decelerate=2132017564;

    public static final int m3_sys_motion_easing_emphasized_path_data=2132017565;

    public static final int m3_sys_motion_easing_legacy=2132017566;

    public static final int m3_sys_motion_easing_legacy_accelerate=2132017567;

    public static final int m3_sys_motion_easing_legacy_decelerate=2132017568;

    public static final int m3_sys_motion_easing_linear=2132017569;

    public static final int m3_sys_motion_easing_standard=2132017570;

    public static final int m3_sys_motion_easing_standard_accelerate=2132017571;

    public static final int m3_sys_motion_easing_standard_decelerate=2132017572;

    /**
     * The mSplashData_ fields (2132017573 to 2132017578) use names shaped like method calls, but
     * they are plain int constants. Nothing here invokes anything.
     */
    public static final int mSplashData_setAdClickText=2132017573;

    public static final int mSplashData_setAppInfo=2132017574;

    public static final int mSplashData_setCountDownText=2132017575;

    public static final int mSplashData_setLogoImage=2132017576;

    public static final int mSplashData_setLogoText=2132017577;

    public static final int mSplashData_setNoticeImage=2132017578;

    public static final int material_clock_display_divider=2132017579;

    public static final int material_clock_toggle_content_description=2132017580;

    public static final int material_hour_24h_suffix=2132017581;

    public static final int material_hour_selection=2132017582;

    public static final int material_hour_suffix=2132017583;

    public static final int material_minute_selection=2132017584;

    public static final int material_minute_suffix=2132017585;

    public static final int material_motion_easing_accelerated=2132017586;

    public static final int material_motion_easing_decelerated=2132017587;

    public static final int material_motion_easing_emphasized=2132017588;

    public static final int material_motion_easing_linear=2132017589;

    public static final int material_motion_easing_standard=2132017590;

    public static final int material_slider_range_end=2132017591;

    public static final int material_slider_range_start=2132017592;

    public static final int material_slider_value=2132017593;

    public static final int material_timepicker_am=2132017594;

    public static final int material_timepicker_clock_mode_description=2132017595;

    public static final int material_timepicker_hour=2132017596;

    public static final int material_timepicker_minute=2132017597;

    public static final int material_timepicker_pm=2132017598;

    public static final int material_timepicker_select_time=2132017599;

    public static final int material_timepicker_text_input_mode_description=2132017600;

    public static final int max_sdk_key=2132017601;

    public static final int mbridge_cm_feedback_btn_text=2132017602;

    public static final int mbridge_cm_feedback_dialog_close_close=2132017603;

    public static final int mbridge_cm_feedback_dialog_close_submit=2132017604;

    public static final int mbridge_cm_feedback_dialog_content_fraud=2132017605;

    public static final int mbridge_cm_feedback_dialog_content_misleading=2132017606;

    public static final int mbridge_cm_feedback_dialog_content_not_play=2132017607;

    public static final int mbridge_cm_feedback_dialog_content_other=2132017608;

    public static final int mbridge_cm_feedback_dialog_content_por_violence=2132017609;

    public static final int mbridge_cm_feedback_dialog_content_sound_problems=2132017610;

    public static final int mbridge_cm_feedback_dialog_privacy_des=2132017611;

    public static final int mbridge_cm_feedback_dialog_submit_notice=2132017612;

    public static final int mbridge_cm_feedback_dialog_title=2132017613;

    public static final int mbridge_download_notify_cancel=2132017614;

    public static final int mbridge_download_notify_continue=2132017615;

    public static final int mbridge_download_notify_download_failed=2132017616;

    public static final int mbridge_download_notify_download_finish_to_install=2132017617;

    public static final int mbridge_download_notify_download_interrupt=2132017618;

    public static final int mbridge_download_notify_downloading=2132017619;

    public static final int mbridge_download_notify_ins=2132017620;

    public static final int mbridge_download_notify_ins_progress_des=2132017621;

    public static final int mbridge_download_notify_network_error=2132017622;

    public static final int mbridge_download_notify_open=2132017623;

    public static final int mbridge_download_notify_open_progress_des=2132017624;

    public static final int mbridge_download_notify_pause=2132017625;

    public static final int mbridge_download_notify_prefix_download=2132017626;

    public static final int mbridge_download_notify_prefix_pause=2132017627;

    public static final int mbridge_download_notify_start_download=2132017628;

    public static final int mbridge_download_notify_update_finish_to_install=2132017629;

    public static final int mbridge_download_notify_update_package=2132017630;

    public static final int mbridge_reward_appdesc=2132017631;

    public static final int mbridge_reward_apptitle=2132017632;

    public static final int mbridge_reward_clickable_cta_btntext=2132017633;

    public static final int mbridge_reward_endcard_ad=2132017634;

    public static final int mbridge_reward_endcard_vast_notice=2132017635;

    public static final int mbridge_reward_heat_count_unit=2132017636;

    public static final int mbridge_reward_install=2132017637;

    public static final int mbridge_reward_video_view_reward_time_complete=2132017638;

    public static final int mbridge_reward_video_view_reward_time_left=2132017639;

    public static final int mbridge_reward_video_view_reward_time_left_skip_time=2132017640;

    public static final int mbridge_reward_viewed_text_str=2132017641;

    public static final int mbridge_splash_count_time_can_skip=2132017642;

    public static final int mbridge_splash_count_time_can_skip_not=2132017643;

    public static final int mbridge_splash_count_time_can_skip_s=2132017644;

    public static final int mine_title=2132017645;

    public static final int more_game=2132017646;

    public static final int mtrl_badge_numberless_content_description=2132017647;

    public static final int mtrl_checkbox_button_icon_path_checked=2132017648;

    public static final int mtrl_checkbox_button_icon_path_group_name=2132017649;

    public static final int mtrl_checkbox_button_icon_path_indeterminate=2132017650;

    public static final int mtrl_checkbox_button_icon_path_name=2132017651;

    public static final int mtrl_checkbox_button_path_checked=2132017652;

    public static final int mtrl_checkbox_button_path_group_name=2132017653;

    public static final int mtrl_checkbox_button_path_name=2132017654;

    public static final int mtrl_checkbox_button_path_unchecked=2132017655;

    public static final int mtrl_checkbox_state_description_checked=2132017656;

    public static final int mtrl_checkbox_state_description_indeterminate=2132017657;

    public static final int mtrl_checkbox_state_description_unchecked=2132017658;

    public static final int mtrl_chip_close_icon_content_description=2132017659;

    public static final int mtrl_exceed_max_badge_number_content_description=2132017660;

    public static final int mtrl_exceed_max_badge_number_suffix=2132017661;

    public static final int mtrl_picker_a11y_next_month=2132017662;

    public static final int mtrl_picker_a11y_prev_month=2132017663;

    public static final int mtrl_picker_announce_current_range_selection=2132017664;

    public static final int mtrl_picker_announce_current_selection=2132017665;

    public static final int mtrl_picker_announce_current_selection_none=2132017666;

    public static final int mtrl_picker_cancel=2132017667;

    public static final int mtrl_picker_confirm=2132017668;

    public static final int mtrl_picker_date_header_selected=2132017669;

    public static final int mtrl_picker_date_header_title=2132017670;

    public static final int mtrl_picker_date_header_unselected=2132017671;

    public static final int mtrl_picker_day_of_week_column_header=2132017672;

    public static final int mtrl_picker_end_date_description=2132017673;

    public static final int mtrl_picker_invalid_format=2132017674;

    public static final int mtrl_picker_invalid_format_example=2132017675;

    public static final int mtrl_picker_invalid_format_use=2132017676;

    public static final int mtrl_picker_invalid_range=2132017677;

    public static final int mtrl_picker_navigate_to_current_year_description=2132017678;

    public static final int mtrl_picker_navigate_to_year_description=2132017679;

    public static final int mtrl_picker_out_of_range=2132017680;

    public static final int mtrl_picker_range_header_only_end_selected=2132017681;

    public static final int mtrl_picker_range_header_only_start_selected=2132017682;

    public static final int mtrl_picker_range_header_selected=2132017683;

    public static final int mtrl_picker_range_header_title=2132017684;

    public static final int mtrl_picker_range_header_unselected=2132017685;

    public static final int mtrl_picker_save=2132017686;

    public static final int mtrl_picker_start_date_description=2132017687;

    public static final int mtrl_picker_text_input_date_hint=2132017688;

    public static final int mtrl_picker_text_input_date_range_end_hint=2132017689;

    public static final int mtrl_picker_text_input_date_range_start_hint=2132017690;

    public static final int mtrl_picker_text_input_day_abbr=2132017691;

    public static final int mtrl_picker_text_input_month_abbr=2132017692;

    public static final int mtrl_picker_text_input_year_abbr=2132017693;

    public static final int mtrl_picker_today_description=2132017694;

    public static final int mtrl_picker_toggle_to_calendar_input_mode=2132017695;

    public static final int mtrl_picker_toggle_to_day_selection=2132017696;

    public static final int mtrl_picker_toggle_to_text_input_mode=2132017697;

    public static final int mtrl_picker_toggle_to_year_selection=2132017698;

    public static final int mtrl_switch_thumb_group_name=2132017699;

    public static final int mtrl_switch_thumb_path_checked=2132017700;

    public static final int mtrl_switch_thumb_path_morphing=2132017701;

    public static final int mtrl_switch_thumb_path_name=2132017702;

    public static final int mtrl_switch_thumb_path_pressed=2132017703;

    public static final int mtrl_switch_thumb_path_unchecked=2132017704;

    public static final int mtrl_switch_track_decoration_path=2132017705;

    public static final int mtrl_switch_track_path=2132017706;

    public static final int mtrl_timepicker_cancel=2132017707;

    public static final int mtrl_timepicker_confirm=2132017708;

    public static final int music=2132017709;

    public static final int mute_button=2132017710;

    public static final int native_body=2132017711;

    public static final int native_headline=2132017712;

    public static final int native_media_view=2132017713;

    public static final int next=2132017714;

    public static final int no_video_tip=2132017715;

    public static final int not_set=2132017716;

    public static final int notifications_permission_confirm=2132017717;

    public static final int notifications_permission_decline=2132017718;

    public static final int notifications_permission_title=2132017719;

    public static final int np_about=2132017720;

    public static final int np_banner_animal_sub_title=2132017721;

    public static final int np_banner_animal_title_1=2132017722;

    public static final int np_banner_animal_title_2=2132017723;

    public static final int np_banner_colorful_title=2132017724;

    public static final int np_banner_colorful_title_1=2132017725;

    public static final int np_banner_dark_sub_title=2132017726;

    public static final int np_banner_dark_title_1=2132017727;

    public static final int np_banner_dream_sub_title=2132017728;

    public static final int np_banner_dream_title_1=2132017729;

    public static final int np_banner_flowers_sub_title=2132017730;

    public static final int np_banner_flowers_title_1=2132017731;

    public static final int np_banner_flowers_title_2=2132017732;

    public static final int np_banner_fun_sub_title=2132017733;

    public static final int np_banner_fun_title=2132017734;

    public static final int np_banner_holiday_sub_title_1=2132017735;

    public static final int np_banner_holiday_sub_title_2=2132017736;

    public static final int np_banner_holiday_title_1=2132017737;

    public static final int np_banner_kawaii_title=2132017738;

    public static final int np_banner_kawaii_title_1=2132017739;

    public static final int np_banner_life_sub_title=2132017740;

    public static final int np_banner_life_title_1=2132017741;

    public static final int np_banner_life_title_2=2132017742;

    public static final int np_banner_mandala_sub_title=2132017743;

    public static final int np_banner_mandala_title_1=2132017744;

    public static final int np_banner_mandala_title_2=2132017745;

    public static final int np_banner_mystery_sub_title=2132017746;

    public static final int np_banner_mystery_title_1=2132017747;

    public static final int np_banner_mystery_title_2=2132017748;

    public static final int np_banner_natural_sub_title=2132017749;

    public static final int np_banner_natural_title_1=2132017750;

    public static final int np_banner_natural_title_2=2132017751;

    public static final int np_banner_recommended_sub_title=2132017752;

    public static final int np_banner_recommended_title=2132017753;

    public static final int np_banner_select_sub_title=2132017754;

    public static final int np_banner_select_title=2132017755;

    public static final int np_banner_simple_sub_title=2132017756;

    public static final int np_banner_simple_title_1=2132017757;

    public static final int np_banner_travel_sub_title=2132017758;

    public static final int np_banner_travel_title_1=2132017759;

    public static final int np_banner_travel_title_2=2132017760;

    public static final int np_better_experience=2132017761;

    public static final int np_buy=2132017762;

    public static final int np_buy_now=2132017763;

    public static final int np_buy_use=2132017764;

    public static final int np_cancel_collect=2132017765;

    public static final int np_choose_like_content=2132017766;

    public static final int np_choose_like_tip=2132017767;

    public static final int np_choose_like_title=2132017768;

    public static final int np_complete_time=2132017769;

    public static final int np_delete_img=2132017770;

    public static final int np_download_err=2132017771;

    public static final int np_effect=2132017772;

    public static final int np_fill_music_close=2132017773;

    public static final int np_fill_music_name_1=2132017774;

    public static final int np_fill_music_name_2=2132017775;

    public static final int np_fill_music_name_3=2132017776;

    public static final int np_fill_music_name_4=2132017777;

    public static final int np_fill_music_name_5=2132017778;

    public static final int np_fill_music_title=2132017779;

    public static final int np_gallery_title=2132017780;

    public static final int np_general=2132017781;

    public static final int np_get_prop_bug_tip=2132017782;

    public static final int np_get_prop_tip=2132017783;

    public static final int np_img_free=2132017784;

    public static final int np_index_type_like=2132017785;

    public static final int np_legal=2132017786;

    public static final int np_net_err=2132017787;

    public static final int np_paint_premium=2132017788;

    public static final int np_percent=2132017789;

    public static final int np_realize_more=2132017790;

    public static final int np_remove_ad=2132017791;

    public static final int np_retry=2132017792;

    public static final int np_sub=2132017793;

    public static final int np_sub_more=2132017794;

    public static final int np_sub_remove_water=2132017795;

    public static final int np_sub_use=2132017796;

    public static final int np_tip_num=2132017797;

    public static final int np_tut_subtitle_like=2132017798;

    public static final int np_tut_title_like=2132017799;

    public static final int np_unlock_img_tip=2132017800;

    public static final int offline_dialog_image_description=2132017801;

    public static final int offline_dialog_text=2132017802;

    public static final int offline_notification_title=2132017803;

    public static final int offline_notification_title_with_advertiser=2132017804;

    public static final int offline_opt_in_confirm=2132017805;

    public static final int offline_opt_in_decline=2132017806;

    public static final int offline_opt_in_message=2132017807;

    public static final int offline_opt_in_title=2132017808;

    /**
     * The value of the field named one, 2132017809, follows only from its place in the sequence.
     * The same holds for seven at 2132017881 and twelve at 2132018048.
     */
    public static final int one=2132017809;

    public static final int openwrap_skip_dialog_close_btn=2132017810;

    public static final int openwrap_skip_dialog_message=2132017811;

    public static final int openwrap_skip_dialog_resume_btn=2132017812;

    public static final int openwrap_skip_dialog_title=2132017813;

    public static final int paint_fb_content=2132017814;

    public static final int password_toggle_content_description=2132017815;

    public static final int path_password_eye=2132017816;

    public static final int path_password_eye_mask_strike_through=2132017817;

    public static final int path_password_eye_mask_visible=2132017818;

    public static final int path_password_strike_through=2132017819;

    public static final int permission_setting=2132017820;

    public static final int play_empty=2132017821;

    public static final int play_now=2132017822;

    public static final int pob_openwrap_install_button_title=2132017823;

    public static final int preference_copied=2132017824;

    public static final int project_id=2132017825;

    public static final int remove_watermark=2132017826;

    public static final int retry=2132017827;

    public static final int rewarded_unit_id=2132017828;

    /**
     * s1 through s7 take seven consecutive values, 2132017829 to 2132017835. Their numbers are
     * adjacent because the fields are declared together, so s1 + k equals sk for k from 0 to 6 in
     * the current list.
     */
    public static final int s1=2132017829;

    public static final int s2=2132017830;

    public static final int s3=2132017831;

    public static final int s4=2132017832;

    public static final int s5=2132017833;

    public static final int s6=2132017834;

    public static final int s7=2132017835;

    public static final int score_tip=2132017836;

    /**
     * The sdkX_ fields run from 2132017837 (sdkX_account) to 2132017875 (sdkX_videoId). Names such
     * as sdkX_appSecret and sdkX_appKey are identifier numbers only, and the fields hold no other
     * data.
     */
    public static final int sdkX_account=2132017837;

    public static final int sdkX_adLtvKey=2132017838;

    public static final int sdkX_adjustId=2132017839;

    public static final int sdkX_admobId=2132017840;

    public static final int sdkX_amazon_appId=2132017841;

    public static final int sdkX_amazon_bannerId=2132017842;

    public static final int sdkX_amazon_bannerId2=2132017843;

    public static final int sdkX_appId=2132017844;

    public static final int sdkX_appKey=2132017845;

    public static final int sdkX_appSecret=2132017846;

    public static final int sdkX_bannerBizId=2132017847;

    public static final int sdkX_bannerId=2132017848;

    public static final int sdkX_custom_account=2132017849;

    public static final int sdkX_custom_email=2132017850;

    public static final int sdkX_easId=2132017851;

    public static final int sdkX_ixtafen_app_id=2132017852;

    public static final int sdkX_ixtafen_app_secret=2132017853;

    public static final int sdkX_facebookId=2132017854;

    public static final int sdkX_facebookToken=2132017855;

    public static final int sdkX_hotInterstitialId=2132017856;

    public static final int sdkX_interstitialBizId=2132017857;

    public static final int sdkX_interstitialId=2132017858;

    public static final int sdkX_max_cmp=2132017859;

    public static final int sdkX_mediaId=2132017860;

    public static final int sdkX_mintegral_appId=2132017861;

    public static final int sdkX_mintegral_appKey=2132017862;

    public static final int sdkX_nativeId=2132017863;

    public static final int sdkX_pangle_appId=2132017864;

    public static final int sdkX_policy_url=2132017865;

    public static final int sdkX_single_activity=2132017866;

    public static final int sdkX_splashBizId=2132017867;

    public static final int sdkX_splashDesc=2132017868;

    public static final int sdkX_splashId=2132017869;

    public static final int sdkX_splashTitle=2132017870;

    public static final int sdkX_terms_url=2132017871;

    public static final int sdkX_umengId=2132017872;

    public static final int sdkX_umengPushSecret=2132017873;

    public static final int sdkX_videoBizId=2132017874;

    public static final int sdkX_videoId=2132017875;

    /**
     * sdkx_plugin_version uses a lowercase x, so it is not in the sdkX_ group as far as Java names
     * go. Its value, 2132017876, simply follows sdkX_videoId.
     */
    public static final int sdkx_plugin_version=2132017876;

    public static final int search_menu_title=2132017877;

    public static final int searchbar_scrolling_view_behavior=2132017878;

    public static final int searchview_clear_text_content_description=2132017879;

    public static final int searchview_navigation_content_description=2132017880;

    public static final int seven=2132017881;

    public static final int shape_permissions_tip=2132017882;

    public static final int shape_setting=2132017883;

    public static final int share=2132017884;

    public static final int share_activity_PIC=2132017885;

    public static final int share_activity_VIDEO=2132017886;

    public static final int share_activity_title=2132017887;

    public static final int share_click_copy=2132017888;

    public static final int share_copy_content=2132017889;

    public static final int share_copy_success=2132017890;

    public static final int share_create_success=2132017891;

    public static final int share_tip=2132017892;

    public static final int side_sheet_accessibility_pane_title=2132017893;

    public static final int side_sheet_behavior=2132017894;

    public static final int skip_ad=2132017895;

    public static final int slide_color=2132017896;

    public static final int sound=2132017897;

    public static final int sp_tag=2132017898;

    public static final int status_bar_notification_info_overflow=2132017899;

    public static final int store_channel=2132017900;

    public static final int sub_dialog_waite_video=2132017901;

    public static final int sub_help_all=2132017902;

    public static final int sub_info_ad=2132017903;

    public static final int sub_info_better=2132017904;

    public static final int sub_info_feature=2132017905;

    public static final int sub_info_pic=2132017906;

    public static final int sub_info_tip=2132017907;

    public static final int sub_title=2132017908;

    public static final int subscribe_activity_bt_Day=2132017909;

    public static final int subscribe_activity_bt_monthly=2132017910;

    public static final int subscribe_activity_bt_week=2132017911;

    public static final int subscribe_activity_reset=2132017912;

    public static final int subscribe_activity_tip_free_trial=2132017913;

    public static final int subscribe_activity_tip_renewable=2132017914;

    public static final int subscribe_ok_tip=2132017915;

    public static final int summary_collapsed_preference_list=2132017916;

    public static final int template_cta_max_lines=2132017917;

    public static final int template_desc_max_lines=2132017918;

    public static final int template_title_max_lines=2132017919;

    public static final int texture=2132017920;

    public static final int the_eu_agreement_account_token=2132017921;

    public static final int tip_subscribe_fail=2132017922;

    public static final int tip_subscribe_network=2132017923;

    public static final int toast_share_instagram_not_install=2132017924;

    /**
     * The tt_ fields span 2132017925 to 2132018047. The first, tt_00_00, begins with digits after
     * the prefix, which is a legal Java identifier because it starts with a letter.
     */
    public static final int tt_00_00=2132017925;

    public static final int tt_ad_close_text=2132017926;

    public static final int tt_ad_data_error=2132017927;

    public static final int tt_ad_is_closed=2132017928;

    public static final int tt_ad_logo_txt=2132017929;

    public static final int tt_add_bad_reason=2132017930;

    public static final int tt_adslot_empty=2132017931;

    public static final int tt_adslot_id_error=2132017932;

    public static final int tt_adslot_size_empty=2132017933;

    public static final int tt_app_empty=2132017934;

    public static final int tt_bad=2132017935;

    public static final int tt_banner_ad_load_image_error=2132017936;

    public static final int tt_choose_language=2132017937;

    public static final int tt_comment_num=2132017938;

    public static final int tt_content_type=2132017939;

    public static final int tt_count_down_view=2132017940;

    public static final int tt_dislike_header_tv_back=2132017941;

    public static final int tt_dislike_header_tv_title=2132017942;

    public static final int tt_display_error=2132017943;

    public static final int tt_done=2132017944;

    public static final int tt_error_access_method_pass=2132017945;

    public static final int tt_error_ad_able_false_msg=2132017946;

    public static final int tt_error_ad_type=2132017947;

    public static final int tt_error_adtype_differ=2132017948;

    public static final int tt_error_apk_sign_check_error=2132017949;

    public static final int tt_error_bidding_type=2132017950;

    public static final int tt_error_code_adcount_error=2132017951;

    public static final int tt_error_code_click_event_error=2132017952;

    public static final int tt_error_device_ip=2132017953;

    public static final int tt_error_empty_content=2132017954;

    public static final int tt_error_image_size=2132017955;

    public static final int tt_error_interstitial_version=2132017956;

    public static final int tt_error_media_id=2132017957;

    public static final int tt_error_media_type=2132017958;

    public static final int tt_error_new_register_limit=2132017959;

    public static final int tt_error_origin_ad_error=2132017960;

    public static final int tt_error_package_name=2132017961;

    public static final int tt_error_redirect=2132017962;

    public static final int tt_error_request_invalid=2132017963;

    public static final int tt_error_slot_id_app_id_differ=2132017964;

    public static final int tt_error_splash_ad_type=2132017965;

    public static final int tt_error_union_os_error=2132017966;

    public static final int tt_error_union_sdk_too_old=2132017967;

    /**
     * tt_error_unknow (2132017968) must be written with this exact spelling to compile. No field
     * named tt_error_unknown exists in this class, so only this name resolves.
     */
    public static final int tt_error_unknow=2132017968;

    public static final int tt_error_update_version=2132017969;

    public static final int tt_error_verify_reward=2132017970;

    public static final int tt_feedback_experience_text=2132017971;

    public static final int tt_feedback_submit_text=2132017972;

    public static final int tt_feedback_thank_text=2132017973;

    public static final int tt_feel_hint=2132017974;

    public static final int tt_frequent_call_erroe=2132017975;

    public static final int tt_full_screen_skip_tx=2132017976;

    public static final int tt_good=2132017977;

    public static final int tt_init_setting_config_not_complete=2132017978;

    public static final int tt_insert_ad_load_image_error=2132017979;

    public static final int tt_lack_android_manifest_configuration=2132017980;

    public static final int tt_like_this_ad=2132017981;

    public static final int tt_load_creative_icon_error=2132017982;

    public static final int tt_load_creative_icon_response_error=2132017983;

    public static final int tt_loading_language=2132017984;

    public static final int tt_logo_cn=2132017985;

    public static final int tt_logo_en=2132017986;

    public static final int tt_msgPlayable=2132017987;

    public static final int tt_multiple_ad_indicator=2132017988;

    public static final int tt_negtiveBtnBtnText=2132017989;

    public static final int tt_negtive_txt=2132017990;

    public static final int tt_net_error=2132017991;

    public static final int tt_no_ad=2132017992;

    public static final int tt_no_ad_parse=2132017993;

    public static final int tt_no_network=2132017994;

    public static final int tt_not_bad=2132017995;

    public static final int tt_other_reason=2132017996;

    public static final int tt_parse_fail=2132017997;

    public static final int tt_postiveBtnText=2132017998;

    public static final int tt_postiveBtnTextPlayable=2132017999;

    public static final int tt_postive_txt=2132018000;

    public static final int tt_privacy_title=2132018001;

    public static final int tt_reder_ad_load_timeout=2132018002;

    public static final int tt_render_diff_template_invalid=2132018003;

    public static final int tt_render_fail_meta_invalid=2132018004;

    public static final int tt_render_fail_template_parse_error=2132018005;

    public static final int tt_render_fail_timeout=2132018006;

    public static final int tt_render_fail_unknown=2132018007;

    public static final int tt_render_main_template_invalid=2132018008;

    public static final int tt_render_render_parse_error=2132018009;

    public static final int tt_report_this_ad=2132018010;

    public static final int tt_request_body_error=2132018011;

    public static final int tt_request_pb_error=2132018012;

    public static final int tt_reward_feedback=2132018013;

    public static final int tt_reward_full_skip=2132018014;

    public static final int tt_reward_msg=2132018015;

    public static final int tt_reward_screen_skip_tx=2132018016;

    public static final int tt_ror_code_show_event_error=2132018017;

    public static final int tt_select_reason=2132018018;

    public static final int tt_skip_ad_time_text=2132018019;

    public static final int tt_slide_up_3d=2132018020;

    public static final int tt_splash_ad_load_image_error=2132018021;

    public static final int tt_splash_brush_mask_hint=2132018022;

    public static final int tt_splash_brush_mask_title=2132018023;

    public static final int tt_splash_cache_expired_error=2132018024;

    public static final int tt_splash_cache_parse_error=2132018025;

    public static final int tt_splash_default_click_shake=2132018026;

    public static final int tt_splash_not_have_cache_error=2132018027;

    public static final int tt_splash_rock_text=2132018028;

    public static final int tt_splash_rock_top_text=2132018029;

    public static final int tt_splash_wriggle_text=2132018030;

    public static final int tt_splash_wriggle_top_text=2132018031;

    public static final int tt_splash_wriggle_top_text_style_17=2132018032;

    public static final int tt_suggestion_commit=2132018033;

    public static final int tt_suggestion_description=2132018034;

    public static final int tt_sys_error=2132018035;

    public static final int tt_template_load_fail=2132018036;

    public static final int tt_text_privacy_app_version=2132018037;

    public static final int tt_text_privacy_development=2132018038;

    public static final int tt_try_now=2132018039;

    public static final int tt_video_bytesize=2132018040;

    public static final int tt_video_dial_phone=2132018041;

    public static final int tt_video_download_apk=2132018042;

    public static final int tt_video_mobile_go_detail=2132018043;

    public static final int tt_video_retry_des_txt=2132018044;

    public static final int tt_video_without_wifi_tips=2132018045;

    public static final int tt_wap_empty=2132018046;

    public static final int tt_web_title_default=2132018047;

    /**
     * twelve holds 2132018048 from its position. It is not numerically related to one or seven.
     */
    public static final int twelve=2132018048;

    public static final int umeng_GDPR_CHOOSE=2132018049;

    public static final int umeng_sdk_key=2132018050;

    public static final int unity_zone_id=2132018051;

    public static final int unmute_button=2132018052;

    public static final int v7_preference_off=2132018053;

    public static final int v7_preference_on=2132018054;

    public static final int vibrator=2132018055;

    public static final int video_unlock=2132018056;

    public static final int watermark_label_prefix=2132018057;

    /**
     * This last field holds 2132018058, exactly 906 above the first field's 2132017152, which
     * matches 907 consecutive constants with no gaps or repeats.
     */
    public static final int work_title=2132018058;
}
