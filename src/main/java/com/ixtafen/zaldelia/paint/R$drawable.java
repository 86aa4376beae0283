/*
 * Maps each drawable name to a fixed int that the Android resource system uses to find that
 * drawable at run time. The class only holds static final int constants and has no behaviour of
 * its own. The values rise by exactly one per field in the order the fields are declared, from
 * 0x7f080032 to 0x7f0803d2, which gives 929 distinct identifiers. Callers pass these ints to
 * platform calls that load or set a drawable. Because each initializer is a compile-time constant,
 * Java copies the number into every class that reads it, so changing a value here only reaches
 * callers that are recompiled with it.
 */
package com.ixtafen.zaldelia.paint;

/**
 * Declared final, and its only constructor is private, so it can be neither subclassed nor
 * instantiated; the fields are reached only through the class name. Every field is a compile-time
 * constant, so each one can serve as a case label in a switch over a drawable id. Because 0x7f is
 * below 0x80, every value is a positive int.
 */
public final class R$drawable {
  /**
   * The lowest identifier in the class: 0x7f080032, or 2131230770 in decimal. The next field is
   * 0x7f080033, and each later field adds one to the one before, so a field's value is 0x7f080032
   * plus the number of fields declared above it. The last field, zoom_selected, is 0x7f0803d2 =
   * 2131231698, which is 928 more than this one and gives 929 fields in all. Inserting, deleting
   * or moving a field without shifting the later values would break that one-step pattern.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f080032;

  public static final int abc_action_bar_item_background_material=0x7f080033;

  public static final int abc_btn_borderless_material=0x7f080034;

  public static final int abc_btn_check_material=0x7f080035;

  /**
   * The _000 and _015 frame pairs that follow have adjacent values, 0x7f080037 and 0x7f080038 for
   * the check pair and 0x7f08003d and 0x7f08003e for the radio pair. They are still separate
   * constants with no link between them in this class, so each frame must be looked up by its own
   * name.
   */
  public static final int abc_btn_check_material_anim=0x7f080036;

  public static final int abc_btn_check_to_on_mtrl_000=0x7f080037;

  public static final int abc_btn_check_to_on_mtrl_015=0x7f080038;

  public static final int abc_btn_colored_material=0x7f080039;

  public static final int abc_btn_default_mtrl_shape=0x7f08003a;

  public static final int abc_btn_radio_material=0x7f08003b;

  public static final int abc_btn_radio_material_anim=0x7f08003c;

  public static final int abc_btn_radio_to_on_mtrl_000=0x7f08003d;

  public static final int abc_btn_radio_to_on_mtrl_015=0x7f08003e;

  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f08003f;

  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080040;

  public static final int abc_cab_background_internal_bg=0x7f080041;

  public static final int abc_cab_background_top_material=0x7f080042;

  public static final int abc_cab_background_top_mtrl_alpha=0x7f080043;

  public static final int abc_control_background_material=0x7f080044;

  public static final int abc_dialog_material_background=0x7f080045;

  public static final int abc_edit_text_material=0x7f080046;

  public static final int abc_ic_ab_back_material=0x7f080047;

  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f080048;

  public static final int abc_ic_clear_material=0x7f080049;

  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08004a;

  public static final int abc_ic_go_search_api_material=0x7f08004b;

  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f08004c;

  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f08004d;

  public static final int abc_ic_menu_overflow_material=0x7f08004e;

  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f08004f;

  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080050;

  public static final int abc_ic_menu_share_mtrl_alpha=0x7f080051;

  public static final int abc_ic_search_api_material=0x7f080052;

  public static final int abc_ic_voice_search_api_material=0x7f080053;

  public static final int abc_item_background_holo_dark=0x7f080054;

  public static final int abc_item_background_holo_light=0x7f080055;

  public static final int abc_list_divider_material=0x7f080056;

  public static final int abc_list_divider_mtrl_alpha=0x7f080057;

  public static final int abc_list_focused_holo=0x7f080058;

  public static final int abc_list_longpressed_holo=0x7f080059;

  public static final int abc_list_pressed_holo_dark=0x7f08005a;

  public static final int abc_list_pressed_holo_light=0x7f08005b;

  public static final int abc_list_selector_background_transition_holo_dark=0x7f08005c;

  public static final int abc_list_selector_background_transition_holo_light=0x7f08005d;

  public static final int abc_list_selector_disabled_holo_dark=0x7f08005e;

  public static final int abc_list_selector_disabled_holo_light=0x7f08005f;

  public static final int abc_list_selector_holo_dark=0x7f080060;

  public static final int abc_list_selector_holo_light=0x7f080061;

  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f080062;

  public static final int abc_popup_background_mtrl_mult=0x7f080063;

  public static final int abc_ratingbar_indicator_material=0x7f080064;

  public static final int abc_ratingbar_material=0x7f080065;

  public static final int abc_ratingbar_small_material=0x7f080066;

  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f080067;

  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080068;

  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080069;

  public static final int abc_scrubber_primary_mtrl_alpha=0x7f08006a;

  public static final int abc_scrubber_track_mtrl_alpha=0x7f08006b;

  public static final int abc_seekbar_thumb_material=0x7f08006c;

  public static final int abc_seekbar_tick_mark_material=0x7f08006d;

  public static final int abc_seekbar_track_material=0x7f08006e;

  public static final int abc_spinner_mtrl_am_alpha=0x7f08006f;

  public static final int abc_spinner_textfield_background_material=0x7f080070;

  public static final int abc_star_black_48dp=0x7f080071;

  public static final int abc_star_half_black_48dp=0x7f080072;

  public static final int abc_switch_thumb_material=0x7f080073;

  public static final int abc_switch_track_mtrl_alpha=0x7f080074;

  public static final int abc_tab_indicator_material=0x7f080075;

  public static final int abc_tab_indicator_mtrl_alpha=0x7f080076;

  public static final int abc_text_cursor_material=0x7f080077;

  public static final int abc_text_select_handle_left_mtrl=0x7f080078;

  public static final int abc_text_select_handle_middle_mtrl=0x7f080079;

  public static final int abc_text_select_handle_right_mtrl=0x7f08007a;

  public static final int abc_textfield_activated_mtrl_alpha=0x7f08007b;

  public static final int abc_textfield_default_mtrl_alpha=0x7f08007c;

  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f08007d;

  public static final int abc_textfield_search_default_mtrl_alpha=0x7f08007e;

  public static final int abc_textfield_search_material=0x7f08007f;

  /**
   * 0x7f080080 sits 78 steps after the first field, because 0x32 plus 78 is 0x80. It is an
   * ordinary constant like the others, and nothing in this class marks any field as special.
   */
  public static final int abc_vector_test=0x7f080080;

  public static final int admob_close_button_black_circle_white_cross=0x7f080081;

  public static final int admob_close_button_white_circle_black_cross=0x7f080082;

  public static final int admob_close_button_white_cross=0x7f080083;

  /**
   * Starts a run of 44 consecutive values, 0x7f080084 through 0x7f0800af, up to
   * al_exo_styled_controls_vr. Names in this run resemble those in the exo_ runs further down,
   * such as exo_styled_controls_play and al_exo_styled_controls_play. They still map to different
   * numbers, 0x7f0801af and 0x7f0800a3, so swapping one prefix for the other selects a different
   * drawable.
   */
  public static final int al_exo_controls_fastforward=0x7f080084;

  public static final int al_exo_controls_fullscreen_enter=0x7f080085;

  public static final int al_exo_controls_fullscreen_exit=0x7f080086;

  public static final int al_exo_controls_next=0x7f080087;

  public static final int al_exo_controls_pause=0x7f080088;

  public static final int al_exo_controls_play=0x7f080089;

  public static final int al_exo_controls_previous=0x7f08008a;

  public static final int al_exo_controls_repeat_all=0x7f08008b;

  public static final int al_exo_controls_repeat_off=0x7f08008c;

  public static final int al_exo_controls_repeat_one=0x7f08008d;

  public static final int al_exo_controls_rewind=0x7f08008e;

  public static final int al_exo_controls_shuffle_off=0x7f08008f;

  public static final int al_exo_controls_shuffle_on=0x7f080090;

  public static final int al_exo_controls_vr=0x7f080091;

  public static final int al_exo_notification_fastforward=0x7f080092;

  public static final int al_exo_notification_next=0x7f080093;

  public static final int al_exo_notification_pause=0x7f080094;

  public static final int al_exo_notification_play=0x7f080095;

  public static final int al_exo_notification_previous=0x7f080096;

  public static final int al_exo_notification_rewind=0x7f080097;

  public static final int al_exo_notification_small_icon=0x7f080098;

  public static final int al_exo_notification_stop=0x7f080099;

  public static final int al_exo_styled_controls_audiotrack=0x7f08009a;

  public static final int al_exo_styled_controls_check=0x7f08009b;

  public static final int al_exo_styled_controls_fastforward=0x7f08009c;

  public static final int al_exo_styled_controls_fullscreen_enter=0x7f08009d;

  public static final int al_exo_styled_controls_fullscreen_exit=0x7f08009e;

  public static final int al_exo_styled_controls_next=0x7f08009f;

  public static final int al_exo_styled_controls_overflow_hide=0x7f0800a0;

  public static final int al_exo_styled_controls_overflow_show=0x7f0800a1;

  public static final int al_exo_styled_controls_pause=0x7f0800a2;

  public static final int al_exo_styled_controls_play=0x7f0800a3;

  public static final int al_exo_styled_controls_previous=0x7f0800a4;

  public static final int al_exo_styled_controls_repeat_all=0x7f0800a5;

  public static final int al_exo_styled_controls_repeat_off=0x7f0800a6;

  public static final int al_exo_styled_controls_repeat_one=0x7f0800a7;

  public static final int al_exo_styled_controls_rewind=0x7f0800a8;

  public static final int al_exo_styled_controls_settings=0x7f0800a9;

  public static final int al_exo_styled_controls_shuffle_off=0x7f0800aa;

  public static final int al_exo_styled_controls_shuffle_on=0x7f0800ab;

  public static final int al_exo_styled_controls_speed=0x7f0800ac;

  public static final int al_exo_styled_controls_subtitle_off=0x7f0800ad;

  public static final int al_exo_styled_controls_subtitle_on=0x7f0800ae;

  public static final int al_exo_styled_controls_vr=0x7f0800af;

  /**
   * Begins a run of 87 consecutive values, 0x7f0800b0 through 0x7f080106, ending at
   * applovin_rounded_text_view_border. Here, for example, applovin_exo_edit_mode_logo is
   * 0x7f0800b1 while exo_edit_mode_logo further down is 0x7f08016d, a gap of 188. Identical name
   * suffixes never imply identical ids.
   */
  public static final int applovin_creative_debugger_report_ad_rounded_button=0x7f0800b0;

  public static final int applovin_exo_edit_mode_logo=0x7f0800b1;

  public static final int applovin_exo_ic_audiotrack=0x7f0800b2;

  public static final int applovin_exo_ic_check=0x7f0800b3;

  public static final int applovin_exo_ic_chevron_left=0x7f0800b4;

  public static final int applovin_exo_ic_chevron_right=0x7f0800b5;

  public static final int applovin_exo_ic_default_album_image=0x7f0800b6;

  public static final int applovin_exo_ic_forward=0x7f0800b7;

  public static final int applovin_exo_ic_fullscreen_enter=0x7f0800b8;

  public static final int applovin_exo_ic_fullscreen_exit=0x7f0800b9;

  public static final int applovin_exo_ic_pause_circle_filled=0x7f0800ba;

  public static final int applovin_exo_ic_play_circle_filled=0x7f0800bb;

  public static final int applovin_exo_ic_rewind=0x7f0800bc;

  public static final int applovin_exo_ic_settings=0x7f0800bd;

  public static final int applovin_exo_ic_skip_next=0x7f0800be;

  public static final int applovin_exo_ic_skip_previous=0x7f0800bf;

  public static final int applovin_exo_ic_speed=0x7f0800c0;

  public static final int applovin_exo_ic_subtitle_off=0x7f0800c1;

  public static final int applovin_exo_ic_subtitle_on=0x7f0800c2;

  public static final int applovin_exo_icon_circular_play=0x7f0800c3;

  public static final int applovin_exo_icon_fastforward=0x7f0800c4;

  public static final int applovin_exo_icon_fullscreen_enter=0x7f0800c5;

  public static final int applovin_exo_icon_fullscreen_exit=0x7f0800c6;

  public static final int applovin_exo_icon_next=0x7f0800c7;

  public static final int applovin_exo_icon_pause=0x7f0800c8;

  public static final int applovin_exo_icon_play=0x7f0800c9;

  public static final int applovin_exo_icon_previous=0x7f0800ca;

  public static final int applovin_exo_icon_repeat_all=0x7f0800cb;

  public static final int applovin_exo_icon_repeat_off=0x7f0800cc;

  public static final int applovin_exo_icon_repeat_one=0x7f0800cd;

  public static final int applovin_exo_icon_rewind=0x7f0800ce;

  public static final int applovin_exo_icon_shuffle_off=0x7f0800cf;

  public static final int applovin_exo_icon_shuffle_on=0x7f0800d0;

  public static final int applovin_exo_icon_stop=0x7f0800d1;

  public static final int applovin_exo_icon_vr=0x7f0800d2;

  public static final int applovin_exo_rounded_rectangle=0x7f0800d3;

  public static final int applovin_ic_baseline_add_circle_outline=0x7f0800d4;

  public static final int applovin_ic_check_mark_bordered=0x7f0800d5;

  public static final int applovin_ic_check_mark_borderless=0x7f0800d6;

  public static final int applovin_ic_disclosure_arrow=0x7f0800d7;

  /**
   * The mediation icon fields that follow keep one step between neighbours, from 0x7f0800d8 to
   * 0x7f0800f6. Their order is not strictly alphabetical by name; applovin_ic_mediation_renlarix,
   * for example, comes between the entries ending mintegral and moloco. Code should therefore look
   * up each field by name and never by its position within the run.
   */
  public static final int applovin_ic_mediation_adjoe=0x7f0800d8;

  public static final int applovin_ic_mediation_admob=0x7f0800d9;

  public static final int applovin_ic_mediation_amazon_marketplace=0x7f0800da;

  public static final int applovin_ic_mediation_applovin=0x7f0800db;

  public static final int applovin_ic_mediation_bidmachine=0x7f0800dc;

  public static final int applovin_ic_mediation_bigo=0x7f0800dd;

  public static final int applovin_ic_mediation_chartboost=0x7f0800de;

  public static final int applovin_ic_mediation_facebook=0x7f0800df;

  public static final int applovin_ic_mediation_fyber=0x7f0800e0;

  public static final int applovin_ic_mediation_google_ad_manager=0x7f0800e1;

  public static final int applovin_ic_mediation_hyprmx=0x7f0800e2;

  public static final int applovin_ic_mediation_inmobi=0x7f0800e3;

  public static final int applovin_ic_mediation_ironsource=0x7f0800e4;

  public static final int applovin_ic_mediation_line=0x7f0800e5;

  public static final int applovin_ic_mediation_linkedin=0x7f0800e6;

  public static final int applovin_ic_mediation_maio=0x7f0800e7;

  public static final int applovin_ic_mediation_mintegral=0x7f0800e8;

  public static final int applovin_ic_mediation_renlarix=0x7f0800e9;

  public static final int applovin_ic_mediation_moloco=0x7f0800ea;

  public static final int applovin_ic_mediation_mytarget=0x7f0800eb;

  public static final int applovin_ic_mediation_ogury_presage=0x7f0800ec;

  public static final int applovin_ic_mediation_pangle=0x7f0800ed;

  public static final int applovin_ic_mediation_placeholder=0x7f0800ee;

  public static final int applovin_ic_mediation_pubmatic=0x7f0800ef;

  public static final int applovin_ic_mediation_smaato=0x7f0800f0;

  public static final int applovin_ic_mediation_tiktok=0x7f0800f1;

  public static final int applovin_ic_mediation_unity=0x7f0800f2;

  public static final int applovin_ic_mediation_verve=0x7f0800f3;

  public static final int applovin_ic_mediation_vungle=0x7f0800f4;

  public static final int applovin_ic_mediation_yandex=0x7f0800f5;

  public static final int applovin_ic_mediation_yso=0x7f0800f6;

  public static final int applovin_ic_mute_to_unmute=0x7f0800f7;

  public static final int applovin_ic_pause_icon=0x7f0800f8;

  public static final int applovin_ic_play_icon=0x7f0800f9;

  public static final int applovin_ic_privacy_icon=0x7f0800fa;

  public static final int applovin_ic_privacy_icon_layered_list=0x7f0800fb;

  public static final int applovin_ic_replay_icon=0x7f0800fc;

  public static final int applovin_ic_unmute_to_mute=0x7f0800fd;

  public static final int applovin_ic_warning=0x7f0800fe;

  public static final int applovin_ic_warning_outline=0x7f0800ff;

  public static final int applovin_ic_white_small=0x7f080100;

  public static final int applovin_ic_x_mark=0x7f080101;

  public static final int applovin_mediation_debugger_switch_thumb=0x7f080102;

  public static final int applovin_mediation_debugger_switch_track=0x7f080103;

  public static final int applovin_rounded_black_background=0x7f080104;

  public static final int applovin_rounded_button=0x7f080105;

  public static final int applovin_rounded_text_view_border=0x7f080106;

  /**
   * After the long prefixed runs, short app-level names such as arrow at 0x7f080107 and bar at
   * 0x7f08010a continue the same one-step sequence. A plain name carries no information about
   * where it sits in the numbering.
   */
  public static final int arrow=0x7f080107;

  public static final int avd_hide_password=0x7f080108;

  public static final int avd_show_password=0x7f080109;

  public static final int bar=0x7f08010a;

  public static final int bg_dialog_generate=0x7f08010b;

  public static final int bg_ff6ea0_btn=0x7f08010c;

  public static final int bg_fill_color_item_default=0x7f08010d;

  public static final int bg_green_btn=0x7f08010e;

  public static final int bg_premium=0x7f08010f;

  public static final int bg_radius_807ce9=0x7f080110;

  public static final int bg_rect_round_yellow=0x7f080111;

  public static final int bg_red_btn=0x7f080112;

  public static final int bg_sub_btn=0x7f080113;

  public static final int bg_sub_free_btn=0x7f080114;

  public static final int bg_top_banner_img=0x7f080115;

  /**
   * Several drawables come in normal/selected pairs with neighbouring ids. big_circle_normal is
   * 0x7f080116 and big_circle_selected is 0x7f080117, and the same pattern holds for clue, color,
   * home, like, music, set, sound, vibration and zoom. Nothing in this class ties the two members
   * of a pair together, so each must be referenced on its own.
   */
  public static final int big_circle_normal=0x7f080116;

  public static final int big_circle_selected=0x7f080117;

  public static final int big_fill_white=0x7f080118;

  public static final int big_normal=0x7f080119;

  public static final int big_normal_white=0x7f08011a;

  public static final int big_selected=0x7f08011b;

  public static final int big_storke_red=0x7f08011c;

  public static final int big_sub_selected=0x7f08011d;

  public static final int bt_ad_bg=0x7f08011e;

  public static final int btn_adcard=0x7f08011f;

  /**
   * The four checkbox fields start at 0x7f080120, and the four radio fields that follow end at
   * 0x7f080127. Each static state and each transition between states has its own id, so a caller
   * must pick the exact one it needs.
   */
  public static final int btn_checkbox_checked_mtrl=0x7f080120;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f080121;

  public static final int btn_checkbox_unchecked_mtrl=0x7f080122;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f080123;

  public static final int btn_radio_off_mtrl=0x7f080124;

  public static final int btn_radio_off_to_on_mtrl_animation=0x7f080125;

  public static final int btn_radio_on_mtrl=0x7f080126;

  public static final int btn_radio_on_to_off_mtrl_animation=0x7f080127;

  public static final int button_ads=0x7f080128;

  public static final int button_fill=0x7f080129;

  public static final int button_stroke=0x7f08012a;

  public static final int buy_tips=0x7f08012b;

  public static final int buy_tips_l=0x7f08012c;

  public static final int buy_tips_m=0x7f08012d;

  public static final int buy_tips_s=0x7f08012e;

  public static final int cb_info_icon=0x7f08012f;

  public static final int circle_progress_background=0x7f080130;

  public static final int circular_shape=0x7f080131;

  public static final int close=0x7f080132;

  public static final int close_card_button=0x7f080133;

  public static final int clue_normal=0x7f080134;

  public static final int clue_selected=0x7f080135;

  public static final int clue_selector=0x7f080136;

  public static final int color_done=0x7f080137;

  public static final int color_normal=0x7f080138;

  public static final int color_selected=0x7f080139;

  public static final int color_selector=0x7f08013a;

  public static final int common_full_open_on_phone=0x7f08013b;

  /**
   * Begins 18 consecutive values, 0x7f08013c through 0x7f08014d, covering dark, light and disabled
   * variants in icon and text forms. A variant is chosen by choosing the field; there is no
   * arithmetic between the dark and light ids that callers should rely on.
   */
  public static final int common_google_signin_btn_icon_dark=0x7f08013c;

  public static final int common_google_signin_btn_icon_dark_focused=0x7f08013d;

  public static final int common_google_signin_btn_icon_dark_normal=0x7f08013e;

  public static final int common_google_signin_btn_icon_dark_normal_background=0x7f08013f;

  public static final int common_google_signin_btn_icon_disabled=0x7f080140;

  public static final int common_google_signin_btn_icon_light=0x7f080141;

  public static final int common_google_signin_btn_icon_light_focused=0x7f080142;

  public static final int common_google_signin_btn_icon_light_normal=0x7f080143;

  public static final int common_google_signin_btn_icon_light_normal_background=0x7f080144;

  public static final int common_google_signin_btn_text_dark=0x7f080145;

  public static final int common_google_signin_btn_text_dark_focused=0x7f080146;

  public static final int common_google_signin_btn_text_dark_normal=0x7f080147;

  public static final int common_google_signin_btn_text_dark_normal_background=0x7f080148;

  public static final int common_google_signin_btn_text_disabled=0x7f080149;

  public static final int common_google_signin_btn_text_light=0x7f08014a;

  public static final int common_google_signin_btn_text_light_focused=0x7f08014b;

  public static final int common_google_signin_btn_text_light_normal=0x7f08014c;

  public static final int common_google_signin_btn_text_light_normal_background=0x7f08014d;

  /**
   * delete_normal (0x7f08014e) and delete_normal_copy (0x7f08014f) are separate constants with
   * different values. Referencing one in place of the other selects a different drawable, even
   * though the names share a prefix.
   */
  public static final int delete_normal=0x7f08014e;

  public static final int delete_normal_copy=0x7f08014f;

  public static final int design_fab_background=0x7f080150;

  public static final int design_ic_visibility=0x7f080151;

  public static final int design_ic_visibility_off=0x7f080152;

  public static final int design_password_eye=0x7f080153;

  public static final int design_snackbar_background=0x7f080154;

  public static final int ew_policy_btn=0x7f080155;

  public static final int ew_policy_btn_cancel=0x7f080156;

  public static final int ew_policy_btn_disable=0x7f080157;

  public static final int ew_policy_btn_enable=0x7f080158;

  public static final int ew_policy_check_bg=0x7f080159;

  public static final int ew_policy_check_img=0x7f08015a;

  public static final int ew_policy_checkbox=0x7f08015b;

  public static final int ew_policy_checkbox_checked=0x7f08015c;

  public static final int ew_policy_close=0x7f08015d;

  public static final int ew_policy_close_bg=0x7f08015e;

  public static final int ew_policy_dialog_bg=0x7f08015f;

  public static final int ew_policy_edittext_bg=0x7f080160;

  public static final int ew_policy_img_banner=0x7f080161;

  public static final int ew_policy_notwifi=0x7f080162;

  public static final int ew_policy_reward_img=0x7f080163;

  public static final int ew_policy_toast_bg=0x7f080164;

  public static final int ewc_bg_birthday=0x7f080165;

  public static final int ewc_bg_button=0x7f080166;

  public static final int ewc_bg_dialog=0x7f080167;

  public static final int ewc_btn_cancel=0x7f080168;

  public static final int ewc_btn_ok=0x7f080169;

  public static final int ewc_date=0x7f08016a;

  public static final int ewc_divider=0x7f08016b;

  public static final int ewc_img_banner=0x7f08016c;

  /**
   * Begins an 81-value run of exo_-prefixed fields, 0x7f08016d through 0x7f0801bb. Inside it, the
   * legacy, notification and styled groups each hold their own id for what look like the same
   * controls; play, for example, is 0x7f080185, 0x7f080194, 0x7f0801a0 and 0x7f0801af across four
   * groups.
   */
  public static final int exo_edit_mode_logo=0x7f08016d;

  public static final int exo_ic_audiotrack=0x7f08016e;

  public static final int exo_ic_check=0x7f08016f;

  public static final int exo_ic_chevron_left=0x7f080170;

  public static final int exo_ic_chevron_right=0x7f080171;

  public static final int exo_ic_default_album_image=0x7f080172;

  public static final int exo_ic_forward=0x7f080173;

  public static final int exo_ic_fullscreen_enter=0x7f080174;

  public static final int exo_ic_fullscreen_exit=0x7f080175;

  public static final int exo_ic_pause_circle_filled=0x7f080176;

  public static final int exo_ic_play_circle_filled=0x7f080177;

  public static final int exo_ic_rewind=0x7f080178;

  public static final int exo_ic_settings=0x7f080179;

  public static final int exo_ic_skip_next=0x7f08017a;

  public static final int exo_ic_skip_previous=0x7f08017b;

  public static final int exo_ic_speed=0x7f08017c;

  public static final int exo_ic_subtitle_off=0x7f08017d;

  public static final int exo_ic_subtitle_on=0x7f08017e;

  public static final int exo_icon_circular_play=0x7f08017f;

  public static final int exo_icon_fastforward=0x7f080180;

  public static final int exo_icon_fullscreen_enter=0x7f080181;

  public static final int exo_icon_fullscreen_exit=0x7f080182;

  public static final int exo_icon_next=0x7f080183;

  public static final int exo_icon_pause=0x7f080184;

  public static final int exo_icon_play=0x7f080185;

  public static final int exo_icon_previous=0x7f080186;

  public static final int exo_icon_repeat_all=0x7f080187;

  public static final int exo_icon_repeat_off=0x7f080188;

  public static final int exo_icon_repeat_one=0x7f080189;

  public static final int exo_icon_rewind=0x7f08018a;

  public static final int exo_icon_shuffle_off=0x7f08018b;

  public static final int exo_icon_shuffle_on=0x7f08018c;

  public static final int exo_icon_stop=0x7f08018d;

  public static final int exo_icon_vr=0x7f08018e;

  public static final int exo_legacy_controls_fastforward=0x7f08018f;

  public static final int exo_legacy_controls_fullscreen_enter=0x7f080190;

  public static final int exo_legacy_controls_fullscreen_exit=0x7f080191;

  public static final int exo_legacy_controls_next=0x7f080192;

  public static final int exo_legacy_controls_pause=0x7f080193;

  public static final int exo_legacy_controls_play=0x7f080194;

  public static final int exo_legacy_controls_previous=0x7f080195;

  public static final int exo_legacy_controls_repeat_all=0x7f080196;

  public static final int exo_legacy_controls_repeat_off=0x7f080197;

  public static final int exo_legacy_controls_repeat_one=0x7f080198;

  public static final int exo_legacy_controls_rewind=0x7f080199;

  public static final int exo_legacy_controls_shuffle_off=0x7f08019a;

  public static final int exo_legacy_controls_shuffle_on=0x7f08019b;

  public static final int exo_legacy_controls_vr=0x7f08019c;

  public static final int exo_notification_fastforward=0x7f08019d;

  public static final int exo_notification_next=0x7f08019e;

  public static final int exo_notification_pause=0x7f08019f;

  public static final int exo_notification_play=0x7f0801a0;

  public static final int exo_notification_previous=0x7f0801a1;

  public static final int exo_notification_rewind=0x7f0801a2;

  public static final int exo_notification_small_icon=0x7f0801a3;

  public static final int exo_notification_stop=0x7f0801a4;

  public static final int exo_rounded_rectangle=0x7f0801a5;

  public static final int exo_styled_controls_audiotrack=0x7f0801a6;

  public static final int exo_styled_controls_check=0x7f0801a7;

  public static final int exo_styled_controls_fastforward=0x7f0801a8;

  public static final int exo_styled_controls_fullscreen_enter=0x7f0801a9;

  public static final int exo_styled_controls_fullscreen_exit=0x7f0801aa;

  public static final int exo_styled_controls_next=0x7f0801ab;

  public static final int exo_styled_controls_overflow_hide=0x7f0801ac;

  public static final int exo_styled_controls_overflow_show=0x7f0801ad;

  public static final int exo_styled_controls_pause=0x7f0801ae;

  public static final int exo_styled_controls_play=0x7f0801af;

  public static final int exo_styled_controls_previous=0x7f0801b0;

  public static final int exo_styled_controls_repeat_all=0x7f0801b1;

  public static final int exo_styled_controls_repeat_off=0x7f0801b2;

  public static final int exo_styled_controls_repeat_one=0x7f0801b3;

  public static final int exo_styled_controls_rewind=0x7f0801b4;

  public static final int exo_styled_controls_settings=0x7f0801b5;

  public static final int exo_styled_controls_shuffle_off=0x7f0801b6;

  public static final int exo_styled_controls_shuffle_on=0x7f0801b7;

  public static final int exo_styled_controls_speed=0x7f0801b8;

  public static final int exo_styled_controls_subtitle_off=0x7f0801b9;

  public static final int exo_styled_controls_subtitle_on=0x7f0801ba;

  public static final int exo_styled_controls_vr=0x7f0801bb;

  /**
   * The rate-dialog fields sharing the package-style prefix start at 0x7f0801bc, and
   * ixtafen_sdk_toast_bg ends at 0x7f0801c4. The next field, feedabck_debug_border, is 0x7f0801c5,
   * so the numbering runs on without a gap even where the names stop following alphabetical order.
   */
  public static final int ixtafen_lib_rate_bt_bg=0x7f0801bc;

  public static final int ixtafen_lib_rate_dialog_bg=0x7f0801bd;

  public static final int ixtafen_lib_rate_ic_close=0x7f0801be;

  public static final int ixtafen_lib_rate_ic_rate_off=0x7f0801bf;

  public static final int ixtafen_lib_rate_ic_rate_on=0x7f0801c0;

  public static final int ixtafen_lib_rate_img_hand=0x7f0801c1;

  public static final int ixtafen_lib_rate_img_rate=0x7f0801c2;

  public static final int ixtafen_lib_rate_ratingbar_bg=0x7f0801c3;

  public static final int ixtafen_sdk_toast_bg=0x7f0801c4;

  /**
   * 0x7f0801c5 follows directly after 0x7f0801c4, and the feedback_ fields keep adding one each,
   * up to feedback_text_secondary_color_r24 at 0x7f0801d8. The name is used exactly as declared,
   * and any reference must spell it the same way to compile.
   */
  public static final int feedabck_debug_border=0x7f0801c5;

  public static final int feedback_add=0x7f0801c6;

  public static final int feedback_bg_button_checked=0x7f0801c7;

  public static final int feedback_bg_button_circle=0x7f0801c8;

  public static final int feedback_bg_button_normal=0x7f0801c9;

  public static final int feedback_bg_checked_button=0x7f0801ca;

  public static final int feedback_bg_edit_text=0x7f0801cb;

  public static final int feedback_bg_prev_button=0x7f0801cc;

  public static final int feedback_bg_shot_close=0x7f0801cd;

  public static final int feedback_bg_submit_button=0x7f0801ce;

  public static final int feedback_button_disable_color_r24=0x7f0801cf;

  public static final int feedback_dialog_background=0x7f0801d0;

  public static final int feedback_divider_empty=0x7f0801d1;

  public static final int feedback_ic_close=0x7f0801d2;

  public static final int feedback_ic_question_indicator=0x7f0801d3;

  public static final int feedback_pop_finished=0x7f0801d4;

  public static final int feedback_pop_more=0x7f0801d5;

  public static final int feedback_radio_icon=0x7f0801d6;

  public static final int feedback_secondary_color_oval=0x7f0801d7;

  public static final int feedback_text_secondary_color_r24=0x7f0801d8;

  public static final int frame_1=0x7f0801d9;

  public static final int game_set=0x7f0801da;

  public static final int game_tips=0x7f0801db;

  public static final int game_zoom=0x7f0801dc;

  public static final int googleg_disabled_color_18=0x7f0801dd;

  public static final int googleg_standard_color_18=0x7f0801de;

  public static final int gray_radius_bg=0x7f0801df;

  public static final int green_radius_bg=0x7f0801e0;

  public static final int home_normal=0x7f0801e1;

  public static final int home_selected=0x7f0801e2;

  /**
   * Begins the ia_ run at 0x7f0801e3, which ends at ia_white_hand, 0x7f0801ff, for 29 values.
   * Pairs such as ia_mute (0x7f0801f6) and ia_unmute (0x7f0801fe) are not neighbours here, so
   * toggling between them means naming both fields, not adding an offset.
   */
  public static final int ia_bg_circle_overlay=0x7f0801e3;

  public static final int ia_bg_green=0x7f0801e4;

  public static final int ia_bg_text_overlay=0x7f0801e5;

  public static final int ia_circle_overlay_bg=0x7f0801e6;

  public static final int ia_close=0x7f0801e7;

  public static final int ia_collapse=0x7f0801e8;

  public static final int ia_digital_turbine_logo=0x7f0801e9;

  public static final int ia_expand=0x7f0801ea;

  public static final int ia_fyber_clip_drawable=0x7f0801eb;

  public static final int ia_fyber_info_button=0x7f0801ec;

  public static final int ia_fyber_logo_green=0x7f0801ed;

  public static final int ia_fyber_logo_white=0x7f0801ee;

  public static final int ia_ib_background=0x7f0801ef;

  public static final int ia_ib_close=0x7f0801f0;

  public static final int ia_ib_left_arrow=0x7f0801f1;

  public static final int ia_ib_refresh=0x7f0801f2;

  public static final int ia_ib_right_arrow=0x7f0801f3;

  public static final int ia_ib_unleft_arrow=0x7f0801f4;

  public static final int ia_ib_unright_arrow=0x7f0801f5;

  public static final int ia_mute=0x7f0801f6;

  public static final int ia_play=0x7f0801f7;

  public static final int ia_progress_bar_drawable=0x7f0801f8;

  public static final int ia_round_overlay_bg=0x7f0801f9;

  public static final int ia_round_overlay_bg_fyber=0x7f0801fa;

  public static final int ia_round_overlay_bg_with_close=0x7f0801fb;

  public static final int ia_sel_expand_collapse=0x7f0801fc;

  public static final int ia_sel_mute=0x7f0801fd;

  public static final int ia_unmute=0x7f0801fe;

  public static final int ia_white_hand=0x7f0801ff;

  /**
   * The ic_ fields range from 0x7f080200 to 0x7f080214. Call variants with and without _low, such
   * as ic_call_answer at 0x7f080202 and ic_call_answer_low at 0x7f080203, are distinct ids.
   */
  public static final int ic_arrow_back_black_24=0x7f080200;

  public static final int ic_arrow_down_24dp=0x7f080201;

  public static final int ic_call_answer=0x7f080202;

  public static final int ic_call_answer_low=0x7f080203;

  public static final int ic_call_answer_video=0x7f080204;

  public static final int ic_call_answer_video_low=0x7f080205;

  public static final int ic_call_decline=0x7f080206;

  public static final int ic_call_decline_low=0x7f080207;

  public static final int ic_clear_black_24=0x7f080208;

  public static final int ic_clock_black_24dp=0x7f080209;

  public static final int ic_human=0x7f08020a;

  public static final int ic_keyboard_black_24dp=0x7f08020b;

  public static final int ic_m3_chip_check=0x7f08020c;

  public static final int ic_m3_chip_checked_circle=0x7f08020d;

  public static final int ic_m3_chip_close=0x7f08020e;

  public static final int ic_moregame_whilt=0x7f08020f;

  public static final int ic_mtrl_checked_circle=0x7f080210;

  public static final int ic_mtrl_chip_checked_black=0x7f080211;

  public static final int ic_mtrl_chip_checked_circle=0x7f080212;

  public static final int ic_mtrl_chip_close_circle=0x7f080213;

  public static final int ic_search_black_24=0x7f080214;

  public static final int im_back=0x7f080215;

  public static final int im_close_button=0x7f080216;

  public static final int im_close_icon=0x7f080217;

  public static final int im_close_transparent=0x7f080218;

  public static final int im_forward_active=0x7f080219;

  public static final int im_forward_inactive=0x7f08021a;

  public static final int im_mute=0x7f08021b;

  public static final int im_pause=0x7f08021c;

  public static final int im_play=0x7f08021d;

  public static final int im_refresh=0x7f08021e;

  public static final int im_unmute=0x7f08021f;

  public static final int img_ad_banner=0x7f080220;

  public static final int img_background=0x7f080221;

  public static final int img_brokennetwork=0x7f080222;

  public static final int img_feedback=0x7f080223;

  public static final int img_gallery=0x7f080224;

  public static final int img_like=0x7f080225;

  public static final int img_notvideo=0x7f080226;

  public static final int img_rate=0x7f080227;

  public static final int img_tips=0x7f080228;

  public static final int img_video_unlock=0x7f080229;

  public static final int img_videotips=0x7f08022a;

  public static final int img_vip_banner=0x7f08022b;

  public static final int img_work=0x7f08022c;

  public static final int indeterminate_static=0x7f08022d;

  public static final int like=0x7f08022e;

  public static final int like_normal=0x7f08022f;

  public static final int like_selected=0x7f080230;

  public static final int list_ad=0x7f080231;

  public static final int list_ads=0x7f080232;

  public static final int list_shadow=0x7f080233;

  public static final int list_subscribe=0x7f080234;

  /**
   * Begins the m3_ run at 0x7f080235, which is 515 steps after the first field (0x32 plus 515
   * gives 0x235). The fields m3_avd_hide_password and avd_hide_password (0x7f080108) share a
   * suffix but not a value.
   */
  public static final int m3_avd_hide_password=0x7f080235;

  public static final int m3_avd_show_password=0x7f080236;

  public static final int m3_bottom_sheet_drag_handle=0x7f080237;

  public static final int m3_password_eye=0x7f080238;

  public static final int m3_popupmenu_background_overlay=0x7f080239;

  public static final int m3_radiobutton_ripple=0x7f08023a;

  public static final int m3_selection_control_ripple=0x7f08023b;

  public static final int m3_tabs_background=0x7f08023c;

  public static final int m3_tabs_line_indicator=0x7f08023d;

  public static final int m3_tabs_rounded_line_indicator=0x7f08023e;

  public static final int m3_tabs_transparent_background=0x7f08023f;

  public static final int material_cursor_drawable=0x7f080240;

  public static final int material_ic_calendar_black_24dp=0x7f080241;

  public static final int material_ic_clear_black_24dp=0x7f080242;

  public static final int material_ic_edit_black_24dp=0x7f080243;

  public static final int material_ic_keyboard_arrow_left_black_24dp=0x7f080244;

  public static final int material_ic_keyboard_arrow_next_black_24dp=0x7f080245;

  public static final int material_ic_keyboard_arrow_previous_black_24dp=0x7f080246;

  public static final int material_ic_keyboard_arrow_right_black_24dp=0x7f080247;

  public static final int material_ic_menu_arrow_down_black_24dp=0x7f080248;

  public static final int material_ic_menu_arrow_up_black_24dp=0x7f080249;

  /**
   * Begins the largest prefixed run in the class: 154 consecutive values, from 0x7f08024a to
   * mbridge_video_common_half_star at 0x7f0802e3. Names with _nor, _pressed, _selected or
   * _disabled endings each get their own adjacent id. For example, mbridge_cm_backward through
   * mbridge_cm_backward_selected take 0x7f080257 to 0x7f08025a.
   */
  public static final int mbridge_arrow_down_white=0x7f08024a;

  public static final int mbridge_arrow_down_white_blackbg=0x7f08024b;

  public static final int mbridge_arrow_up_black=0x7f08024c;

  public static final int mbridge_arrow_up_white=0x7f08024d;

  public static final int mbridge_banner_close=0x7f08024e;

  public static final int mbridge_bottom_media_control=0x7f08024f;

  public static final int mbridge_cm_alertview_bg=0x7f080250;

  public static final int mbridge_cm_alertview_cancel_bg=0x7f080251;

  public static final int mbridge_cm_alertview_cancel_bg_nor=0x7f080252;

  public static final int mbridge_cm_alertview_cancel_bg_pressed=0x7f080253;

  public static final int mbridge_cm_alertview_confirm_bg=0x7f080254;

  public static final int mbridge_cm_alertview_confirm_bg_nor=0x7f080255;

  public static final int mbridge_cm_alertview_confirm_bg_pressed=0x7f080256;

  public static final int mbridge_cm_backward=0x7f080257;

  public static final int mbridge_cm_backward_disabled=0x7f080258;

  public static final int mbridge_cm_backward_nor=0x7f080259;

  public static final int mbridge_cm_backward_selected=0x7f08025a;

  public static final int mbridge_cm_browser=0x7f08025b;

  public static final int mbridge_cm_btn_shake=0x7f08025c;

  public static final int mbridge_cm_circle_50black=0x7f08025d;

  public static final int mbridge_cm_end_animation=0x7f08025e;

  public static final int mbridge_cm_exits=0x7f08025f;

  public static final int mbridge_cm_exits_nor=0x7f080260;

  public static final int mbridge_cm_exits_selected=0x7f080261;

  public static final int mbridge_cm_feedback_btn_bg=0x7f080262;

  public static final int mbridge_cm_feedback_choice_btn_bg=0x7f080263;

  public static final int mbridge_cm_feedback_choice_btn_bg_nor=0x7f080264;

  public static final int mbridge_cm_feedback_choice_btn_bg_pressed=0x7f080265;

  public static final int mbridge_cm_feedback_dialog_view_bg=0x7f080266;

  public static final int mbridge_cm_feedback_dialog_view_btn_bg=0x7f080267;

  public static final int mbridge_cm_forward=0x7f080268;

  public static final int mbridge_cm_forward_disabled=0x7f080269;

  public static final int mbridge_cm_forward_nor=0x7f08026a;

  public static final int mbridge_cm_forward_selected=0x7f08026b;

  public static final int mbridge_cm_head=0x7f08026c;

  public static final int mbridge_cm_highlight=0x7f08026d;

  public static final int mbridge_cm_progress=0x7f08026e;

  public static final int mbridge_cm_progress_drawable=0x7f08026f;

  public static final int mbridge_cm_progress_icon=0x7f080270;

  public static final int mbridge_cm_refresh=0x7f080271;

  public static final int mbridge_cm_refresh_nor=0x7f080272;

  public static final int mbridge_cm_refresh_selected=0x7f080273;

  public static final int mbridge_cm_tail=0x7f080274;

  public static final int mbridge_demo_star_nor=0x7f080275;

  public static final int mbridge_demo_star_sel=0x7f080276;

  public static final int mbridge_finger_media_control=0x7f080277;

  public static final int mbridge_icon_click_circle=0x7f080278;

  public static final int mbridge_icon_click_hand=0x7f080279;

  public static final int mbridge_icon_play_bg=0x7f08027a;

  public static final int mbridge_interstitial_close=0x7f08027b;

  public static final int mbridge_interstitial_over=0x7f08027c;

  public static final int mbridge_native_advanced_close_icon=0x7f08027d;

  public static final int mbridge_native_bg_loading_camera=0x7f08027e;

  public static final int mbridge_nativex_close=0x7f08027f;

  public static final int mbridge_nativex_cta_land_nor=0x7f080280;

  public static final int mbridge_nativex_cta_land_pre=0x7f080281;

  public static final int mbridge_nativex_cta_por_nor=0x7f080282;

  public static final int mbridge_nativex_cta_por_pre=0x7f080283;

  public static final int mbridge_nativex_full_land_close=0x7f080284;

  public static final int mbridge_nativex_full_protial_close=0x7f080285;

  public static final int mbridge_nativex_fullview_background=0x7f080286;

  public static final int mbridge_nativex_pause=0x7f080287;

  public static final int mbridge_nativex_play=0x7f080288;

  public static final int mbridge_nativex_play_bg=0x7f080289;

  public static final int mbridge_nativex_play_progress=0x7f08028a;

  /**
   * The eight numbered sound fields take 0x7f08028b through 0x7f080292 in order. As the values
   * stand, the field ending in digit n equals mbridge_nativex_sound1 plus n minus 1 for n from 1
   * to 8. For example, sound5 is 0x7f08028b plus 4, which is 0x7f08028f. That arithmetic holds
   * only while nothing is declared between them.
   */
  public static final int mbridge_nativex_sound1=0x7f08028b;

  public static final int mbridge_nativex_sound2=0x7f08028c;

  public static final int mbridge_nativex_sound3=0x7f08028d;

  public static final int mbridge_nativex_sound4=0x7f08028e;

  public static final int mbridge_nativex_sound5=0x7f08028f;

  public static final int mbridge_nativex_sound6=0x7f080290;

  public static final int mbridge_nativex_sound7=0x7f080291;

  public static final int mbridge_nativex_sound8=0x7f080292;

  public static final int mbridge_nativex_sound_animation=0x7f080293;

  public static final int mbridge_nativex_sound_bg=0x7f080294;

  public static final int mbridge_nativex_sound_close=0x7f080295;

  public static final int mbridge_nativex_sound_open=0x7f080296;

  public static final int mbridge_order_layout_list_bg=0x7f080297;

  public static final int mbridge_reward_activity_ad_end_land_des_rl_hot=0x7f080298;

  public static final int mbridge_reward_close=0x7f080299;

  public static final int mbridge_reward_close_ec=0x7f08029a;

  public static final int mbridge_reward_end_card_shape_bg=0x7f08029b;

  public static final int mbridge_reward_end_close_shape_oval=0x7f08029c;

  public static final int mbridge_reward_end_land_shape=0x7f08029d;

  public static final int mbridge_reward_end_pager_logo=0x7f08029e;

  public static final int mbridge_reward_end_shape_oval=0x7f08029f;

  public static final int mbridge_reward_flag_cn=0x7f0802a0;

  public static final int mbridge_reward_flag_en=0x7f0802a1;

  public static final int mbridge_reward_more_offer_default_bg=0x7f0802a2;

  public static final int mbridge_reward_notice=0x7f0802a3;

  public static final int mbridge_reward_popview_close=0x7f0802a4;

  public static final int mbridge_reward_shape_choice=0x7f0802a5;

  public static final int mbridge_reward_shape_choice_rl=0x7f0802a6;

  public static final int mbridge_reward_shape_end_pager=0x7f0802a7;

  public static final int mbridge_reward_shape_mf_selector=0x7f0802a8;

  public static final int mbridge_reward_shape_mof_like_normal=0x7f0802a9;

  public static final int mbridge_reward_shape_mof_like_pressed=0x7f0802aa;

  public static final int mbridge_reward_shape_order=0x7f0802ab;

  public static final int mbridge_reward_shape_order_history=0x7f0802ac;

  public static final int mbridge_reward_shape_progress=0x7f0802ad;

  public static final int mbridge_reward_shape_videoend_buttonbg=0x7f0802ae;

  public static final int mbridge_reward_sound_close=0x7f0802af;

  public static final int mbridge_reward_sound_open=0x7f0802b0;

  /**
   * The two_title fields alternate _land and _por for each language, and each landscape id is one
   * below its portrait partner. en_land is 0x7f0802b3 and en_por is 0x7f0802b4; the two zh entries
   * at the end of the run, 0x7f0802bf and 0x7f0802c0, have no such split.
   */
  public static final int mbridge_reward_two_title_arabia_land=0x7f0802b1;

  public static final int mbridge_reward_two_title_arabia_por=0x7f0802b2;

  public static final int mbridge_reward_two_title_en_land=0x7f0802b3;

  public static final int mbridge_reward_two_title_en_por=0x7f0802b4;

  public static final int mbridge_reward_two_title_france_land=0x7f0802b5;

  public static final int mbridge_reward_two_title_france_por=0x7f0802b6;

  public static final int mbridge_reward_two_title_germany_land=0x7f0802b7;

  public static final int mbridge_reward_two_title_germany_por=0x7f0802b8;

  public static final int mbridge_reward_two_title_japan_land=0x7f0802b9;

  public static final int mbridge_reward_two_title_japan_por=0x7f0802ba;

  public static final int mbridge_reward_two_title_korea_land=0x7f0802bb;

  public static final int mbridge_reward_two_title_korea_por=0x7f0802bc;

  public static final int mbridge_reward_two_title_russian_land=0x7f0802bd;

  public static final int mbridge_reward_two_title_russian_por=0x7f0802be;

  public static final int mbridge_reward_two_title_zh=0x7f0802bf;

  public static final int mbridge_reward_two_title_zh_trad=0x7f0802c0;

  public static final int mbridge_reward_user=0x7f0802c1;

  public static final int mbridge_reward_vast_end_close=0x7f0802c2;

  public static final int mbridge_reward_vast_end_ok=0x7f0802c3;

  public static final int mbridge_reward_video_icon=0x7f0802c4;

  public static final int mbridge_reward_video_progress_bg=0x7f0802c5;

  public static final int mbridge_reward_video_progressbar_bg=0x7f0802c6;

  public static final int mbridge_reward_video_time_count_num_bg=0x7f0802c7;

  public static final int mbridge_shape_btn=0x7f0802c8;

  public static final int mbridge_shape_corners_bg=0x7f0802c9;

  public static final int mbridge_shape_line=0x7f0802ca;

  public static final int mbridge_shape_splash_circle_14=0x7f0802cb;

  public static final int mbridge_shape_splash_corners_14=0x7f0802cc;

  public static final int mbridge_shape_splash_rightbottom_corners_10=0x7f0802cd;

  public static final int mbridge_slide_hand=0x7f0802ce;

  public static final int mbridge_slide_rightarrow=0x7f0802cf;

  public static final int mbridge_splash_ad_right_bottom_corner_en=0x7f0802d0;

  public static final int mbridge_splash_ad_right_bottom_corner_zh=0x7f0802d1;

  public static final int mbridge_splash_btn_arrow_right=0x7f0802d2;

  public static final int mbridge_splash_btn_circle=0x7f0802d3;

  public static final int mbridge_splash_btn_finger=0x7f0802d4;

  public static final int mbridge_splash_btn_go=0x7f0802d5;

  public static final int mbridge_splash_btn_light=0x7f0802d6;

  public static final int mbridge_splash_button_bg_gray=0x7f0802d7;

  public static final int mbridge_splash_button_bg_gray_55=0x7f0802d8;

  public static final int mbridge_splash_button_bg_green=0x7f0802d9;

  public static final int mbridge_splash_close_bg=0x7f0802da;

  public static final int mbridge_splash_m_circle=0x7f0802db;

  public static final int mbridge_splash_notice=0x7f0802dc;

  public static final int mbridge_splash_pop_ad=0x7f0802dd;

  public static final int mbridge_splash_pop_ad_en=0x7f0802de;

  public static final int mbridge_splash_popview_close=0x7f0802df;

  public static final int mbridge_splash_popview_default=0x7f0802e0;

  public static final int mbridge_video_common_full_star=0x7f0802e1;

  public static final int mbridge_video_common_full_while_star=0x7f0802e2;

  public static final int mbridge_video_common_half_star=0x7f0802e3;

  public static final int mine_normal=0x7f0802e4;

  public static final int mine_selected=0x7f0802e5;

  public static final int mine_selector=0x7f0802e6;

  /**
   * renlarix_close_btn is 0x7f0802e7, placed after mine_selector (0x7f0802e6) and before
   * mraid_close (0x7f0802ea). Its two vast_endcard companions take the two values in between, so
   * they also fall outside any alphabetical order.
   */
  public static final int renlarix_close_btn=0x7f0802e7;

  public static final int renlarix_vast_endcard_close_btn=0x7f0802e8;

  public static final int renlarix_vast_endcard_transparent_close_btn=0x7f0802e9;

  public static final int mraid_close=0x7f0802ea;

  public static final int mtrl_bottomsheet_drag_handle=0x7f0802eb;

  /**
   * The mtrl_checkbox_button fields run from 0x7f0802ec to 0x7f0802f5. Each named transition
   * between checked, unchecked and indeterminate has its own constant, so a caller picks the exact
   * transition by name.
   */
  public static final int mtrl_checkbox_button=0x7f0802ec;

  public static final int mtrl_checkbox_button_checked_unchecked=0x7f0802ed;

  public static final int mtrl_checkbox_button_icon=0x7f0802ee;

  public static final int mtrl_checkbox_button_icon_checked_indeterminate=0x7f0802ef;

  public static final int mtrl_checkbox_button_icon_checked_unchecked=0x7f0802f0;

  public static final int mtrl_checkbox_button_icon_indeterminate_checked=0x7f0802f1;

  public static final int mtrl_checkbox_button_icon_indeterminate_unchecked=0x7f0802f2;

  public static final int mtrl_checkbox_button_icon_unchecked_checked=0x7f0802f3;

  public static final int mtrl_checkbox_button_icon_unchecked_indeterminate=0x7f0802f4;

  public static final int mtrl_checkbox_button_unchecked_checked=0x7f0802f5;

  public static final int mtrl_dialog_background=0x7f0802f6;

  public static final int mtrl_dropdown_arrow=0x7f0802f7;

  public static final int mtrl_ic_arrow_drop_down=0x7f0802f8;

  public static final int mtrl_ic_arrow_drop_up=0x7f0802f9;

  public static final int mtrl_ic_cancel=0x7f0802fa;

  public static final int mtrl_ic_check_mark=0x7f0802fb;

  public static final int mtrl_ic_checkbox_checked=0x7f0802fc;

  public static final int mtrl_ic_checkbox_unchecked=0x7f0802fd;

  public static final int mtrl_ic_error=0x7f0802fe;

  public static final int mtrl_ic_indeterminate=0x7f0802ff;

  public static final int mtrl_navigation_bar_item_background=0x7f080300;

  public static final int mtrl_popupmenu_background=0x7f080301;

  public static final int mtrl_popupmenu_background_overlay=0x7f080302;

  /**
   * The eleven mtrl_switch_thumb fields hold 0x7f080303 through 0x7f08030d minus one, that is up
   * to 0x7f08030c. The plain mtrl_switch_thumb takes the first value, and each state combination
   * follows with one more.
   */
  public static final int mtrl_switch_thumb=0x7f080303;

  public static final int mtrl_switch_thumb_checked=0x7f080304;

  public static final int mtrl_switch_thumb_checked_pressed=0x7f080305;

  public static final int mtrl_switch_thumb_checked_unchecked=0x7f080306;

  public static final int mtrl_switch_thumb_pressed=0x7f080307;

  public static final int mtrl_switch_thumb_pressed_checked=0x7f080308;

  public static final int mtrl_switch_thumb_pressed_unchecked=0x7f080309;

  public static final int mtrl_switch_thumb_unchecked=0x7f08030a;

  public static final int mtrl_switch_thumb_unchecked_checked=0x7f08030b;

  public static final int mtrl_switch_thumb_unchecked_pressed=0x7f08030c;

  public static final int mtrl_switch_track=0x7f08030d;

  public static final int mtrl_switch_track_decoration=0x7f08030e;

  public static final int mtrl_tabs_default_indicator=0x7f08030f;

  public static final int music_normal=0x7f080310;

  public static final int music_selected=0x7f080311;

  public static final int nac_ad_bg=0x7f080312;

  public static final int nac_btn_green_drawable=0x7f080313;

  public static final int nac_ic_ad=0x7f080314;

  public static final int nac_ic_close=0x7f080315;

  public static final int nac_ic_no_img=0x7f080316;

  public static final int nac_img_no_img=0x7f080317;

  public static final int nac_loadding=0x7f080318;

  public static final int nac_progress_rotate=0x7f080319;

  public static final int navigation_empty_icon=0x7f08031a;

  public static final int new_tag=0x7f08031b;

  public static final int newly_normal=0x7f08031c;

  public static final int normal_selector=0x7f08031d;

  public static final int notification_action_background=0x7f08031e;

  public static final int notification_bg=0x7f08031f;

  public static final int notification_bg_low=0x7f080320;

  public static final int notification_bg_low_normal=0x7f080321;

  public static final int notification_bg_low_pressed=0x7f080322;

  public static final int notification_bg_normal=0x7f080323;

  public static final int notification_bg_normal_pressed=0x7f080324;

  public static final int notification_icon_background=0x7f080325;

  public static final int notification_oversize_large_icon_bg=0x7f080326;

  public static final int notification_template_icon_bg=0x7f080327;

  public static final int notification_template_icon_low_bg=0x7f080328;

  public static final int notification_tile_bg=0x7f080329;

  public static final int notify_panel_notification_icon_bg=0x7f08032a;

  public static final int offline_dialog_background=0x7f08032b;

  public static final int offline_dialog_default_icon_42dp=0x7f08032c;

  public static final int open_url_background=0x7f08032d;

  public static final int pic_moregame_fram=0x7f08032e;

  public static final int pn_circular_progress=0x7f08032f;

  public static final int pob_ad_icon=0x7f080330;

  public static final int pob_close_button=0x7f080331;

  public static final int pob_dsa_info_icon=0x7f080332;

  public static final int pob_dsa_info_icon_native=0x7f080333;

  public static final int pob_ic_action_back=0x7f080334;

  public static final int pob_ic_action_cancel=0x7f080335;

  public static final int pob_ic_action_forward=0x7f080336;

  public static final int pob_ic_action_refresh=0x7f080337;

  public static final int pob_ic_action_web_site=0x7f080338;

  public static final int pob_ic_close_black_24dp=0x7f080339;

  public static final int pob_ic_forward_24=0x7f08033a;

  public static final int pob_ic_volume_off_black_24dp=0x7f08033b;

  public static final int pob_ic_volume_up_black_24dp=0x7f08033c;

  public static final int pob_install_btn_drawable=0x7f08033d;

  public static final int pob_privacy_icon=0x7f08033e;

  public static final int pob_template_button_drawable=0x7f08033f;

  public static final int popular_fill_white=0x7f080340;

  public static final int popup_ic_close=0x7f080341;

  public static final int preference_list_divider_material=0x7f080342;

  public static final int premium_ad=0x7f080343;

  public static final int premium_features=0x7f080344;

  public static final int premium_pictures=0x7f080345;

  public static final int premium_tips=0x7f080346;

  public static final int premium_user=0x7f080347;

  public static final int radius_white_bg=0x7f080348;

  public static final int radius_white_btn=0x7f080349;

  public static final int rate_btm_bg=0x7f08034a;

  public static final int rate_star_normal=0x7f08034b;

  public static final int rate_star_selected=0x7f08034c;

  public static final int rating_bar_rate=0x7f08034d;

  public static final int red_radius_bg=0x7f08034e;

  public static final int restore=0x7f08034f;

  public static final int sdk_bg_ad=0x7f080350;

  public static final int sdkx_close=0x7f080351;

  public static final int set_normal=0x7f080352;

  public static final int set_selected=0x7f080353;

  public static final int set_selector=0x7f080354;

  public static final int shadow=0x7f080355;

  public static final int share_ads=0x7f080356;

  public static final int share_download=0x7f080357;

  public static final int share_image=0x7f080358;

  public static final int share_instagram=0x7f080359;

  public static final int share_normal=0x7f08035a;

  public static final int share_original=0x7f08035b;

  public static final int share_shadow=0x7f08035c;

  public static final int share_shadow_2=0x7f08035d;

  public static final int share_share=0x7f08035e;

  public static final int share_subscribe=0x7f08035f;

  public static final int share_video=0x7f080360;

  public static final int sound_normal=0x7f080361;

  public static final int sound_selected=0x7f080362;

  public static final int subscribe=0x7f080363;

  public static final int tapbar=0x7f080364;

  public static final int test_level_drawable=0x7f080365;

  public static final int timer_count_down_background=0x7f080366;

  public static final int tooltip_frame_dark=0x7f080367;

  public static final int tooltip_frame_light=0x7f080368;

  public static final int top_button_bg=0x7f080369;

  public static final int transparent_bg_selector=0x7f08036a;

  /**
   * Begins a run of 93 consecutive values, from 0x7f08036b to tt_wriggle_union_white at
   * 0x7f0803c7. Pairs such as tt_mute (0x7f08038e) and tt_unmute (0x7f0803bc) are far apart, so
   * code toggling between them must reference both names.
   */
  public static final int tt_ad_arrow_backward=0x7f08036b;

  public static final int tt_ad_arrow_forward=0x7f08036c;

  public static final int tt_ad_bg_header_gradient=0x7f08036d;

  public static final int tt_ad_closed_background_300_250=0x7f08036e;

  public static final int tt_ad_closed_background_320_50=0x7f08036f;

  public static final int tt_ad_closed_logo_red=0x7f080370;

  public static final int tt_ad_feedback=0x7f080371;

  public static final int tt_ad_feedback_new=0x7f080372;

  public static final int tt_ad_link=0x7f080373;

  public static final int tt_ad_logo=0x7f080374;

  public static final int tt_ad_logo_big=0x7f080375;

  public static final int tt_ad_logo_big_light=0x7f080376;

  public static final int tt_ad_logo_new=0x7f080377;

  public static final int tt_ad_logo_reward_full=0x7f080378;

  public static final int tt_ad_refresh=0x7f080379;

  public static final int tt_ad_threedots=0x7f08037a;

  public static final int tt_ad_xmark=0x7f08037b;

  public static final int tt_ad_zoom_down=0x7f08037c;

  public static final int tt_ad_zoom_up=0x7f08037d;

  public static final int tt_app_open_top_bg=0x7f08037e;

  public static final int tt_blue_hand=0x7f08037f;

  public static final int tt_button_back=0x7f080380;

  public static final int tt_button_blue_back=0x7f080381;

  public static final int tt_close_btn=0x7f080382;

  public static final int tt_close_move_details_normal=0x7f080383;

  public static final int tt_close_move_details_pressed=0x7f080384;

  public static final int tt_dislike_icon=0x7f080385;

  public static final int tt_dislike_icon2=0x7f080386;

  public static final int tt_dislike_toast=0x7f080387;

  public static final int tt_enlarge_video=0x7f080388;

  public static final int tt_item_background_material=0x7f080389;

  public static final int tt_lefterbackicon_titlebar=0x7f08038a;

  public static final int tt_lefterbackicon_titlebar_for_dark=0x7f08038b;

  public static final int tt_lefterbackicon_titlebar_press=0x7f08038c;

  public static final int tt_lefterbackicon_titlebar_press_for_dark=0x7f08038d;

  public static final int tt_mute=0x7f08038e;

  public static final int tt_new_pause_video=0x7f08038f;

  public static final int tt_new_pause_video_press=0x7f080390;

  public static final int tt_new_play_video=0x7f080391;

  public static final int tt_normalscreen_loading=0x7f080392;

  public static final int tt_pangle_ad_close_drawable=0x7f080393;

  public static final int tt_pangle_logo_white=0x7f080394;

  public static final int tt_refreshing_video_textpage_normal=0x7f080395;

  public static final int tt_refreshing_video_textpage_pressed=0x7f080396;

  public static final int tt_report_ad_arrow=0x7f080397;

  public static final int tt_reward_full_feedback=0x7f080398;

  public static final int tt_reward_full_mute=0x7f080399;

  public static final int tt_reward_full_unmute=0x7f08039a;

  public static final int tt_shadow_fullscreen_top=0x7f08039b;

  public static final int tt_shadow_lefterback_titlebar=0x7f08039c;

  public static final int tt_shadow_lefterback_titlebar_press=0x7f08039d;

  public static final int tt_shadow_lefterback_titlebar_press_withoutnight=0x7f08039e;

  public static final int tt_shadow_lefterback_titlebar_withoutnight=0x7f08039f;

  public static final int tt_shrink_fullscreen=0x7f0803a0;

  public static final int tt_shrink_video=0x7f0803a1;

  public static final int tt_skip_btn=0x7f0803a2;

  public static final int tt_splash_hand=0x7f0803a3;

  public static final int tt_splash_hand2=0x7f0803a4;

  public static final int tt_splash_rock=0x7f0803a5;

  public static final int tt_splash_shake_hand=0x7f0803a6;

  public static final int tt_splash_slide_right_bg=0x7f0803a7;

  public static final int tt_splash_slide_right_circle=0x7f0803a8;

  public static final int tt_splash_slide_up_10=0x7f0803a9;

  public static final int tt_splash_slide_up_arrow=0x7f0803aa;

  public static final int tt_splash_slide_up_bg=0x7f0803ab;

  public static final int tt_splash_slide_up_circle=0x7f0803ac;

  public static final int tt_splash_slide_up_finger=0x7f0803ad;

  public static final int tt_splash_twist=0x7f0803ae;

  public static final int tt_splash_unlock_btn_bg=0x7f0803af;

  public static final int tt_splash_unlock_icon_empty=0x7f0803b0;

  public static final int tt_splash_unlock_image_arrow=0x7f0803b1;

  public static final int tt_splash_unlock_image_go=0x7f0803b2;

  public static final int tt_star=0x7f0803b3;

  public static final int tt_star_thick=0x7f0803b4;

  public static final int tt_star_thick_dark=0x7f0803b5;

  public static final int tt_suggestion_logo=0x7f0803b6;

  public static final int tt_titlebar_close_drawable=0x7f0803b7;

  public static final int tt_titlebar_close_for_dark=0x7f0803b8;

  public static final int tt_titlebar_close_press=0x7f0803b9;

  public static final int tt_titlebar_close_press_for_dark=0x7f0803ba;

  public static final int tt_ugen_rating_star=0x7f0803bb;

  public static final int tt_unmute=0x7f0803bc;

  public static final int tt_up_slide=0x7f0803bd;

  public static final int tt_user=0x7f0803be;

  public static final int tt_user_info=0x7f0803bf;

  public static final int tt_video_close_drawable=0x7f0803c0;

  public static final int tt_white_hand=0x7f0803c1;

  public static final int tt_white_lefterbackicon_titlebar=0x7f0803c2;

  public static final int tt_white_lefterbackicon_titlebar_press=0x7f0803c3;

  public static final int tt_white_righterbackicon_titlebar=0x7f0803c4;

  public static final int tt_white_slide_up=0x7f0803c5;

  public static final int tt_wriggle_union=0x7f0803c6;

  public static final int tt_wriggle_union_white=0x7f0803c7;

  /**
   * vibration_normal (0x7f0803c8) and vibration_selected (0x7f0803c9) follow the same
   * normal/selected adjacency as the other pairs. The fields after them carry the sequence on to
   * the last value in the class.
   */
  public static final int vibration_normal=0x7f0803c8;

  public static final int vibration_selected=0x7f0803c9;

  public static final int video_tips=0x7f0803ca;

  public static final int work=0x7f0803cb;

  public static final int work_bg=0x7f0803cc;

  public static final int work_selector=0x7f0803cd;

  public static final int working_back=0x7f0803ce;

  public static final int working_home=0x7f0803cf;

  public static final int zoom_disabled=0x7f0803d0;

  public static final int zoom_normal=0x7f0803d1;

  /**
   * The highest identifier in the class, 0x7f0803d2 (978 in its low half, against 50 for the first
   * field), which confirms 978 minus 50 plus 1, or 929, constants. A field added after this one
   * would be expected to take 0x7f0803d3 to keep the one-step pattern.
   */
  public static final int zoom_selected=0x7f0803d2;

  /**
   * Private and empty, so nothing outside the class can create an instance. This keeps the type a
   * holder of constants only; all access goes through static references such as R$drawable.close.
   */
  private R$drawable() {}
}
