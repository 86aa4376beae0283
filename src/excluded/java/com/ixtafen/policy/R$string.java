/*
 * Integer string resource IDs for dialogs, buttons, toasts and messages, resolved through calls
 * such as getString. The ew_policy_ entries take consecutive values, and the two sdkX entries at
 * the end sit far from them. Several texts exist as separate variants marked by suffixes such as
 * _gp or _iap. Code choosing between variants must reference the intended constant directly,
 * because nothing in this class links a variant to its base.
 */
package com.ixtafen.policy;

public final class R$string {
  /**
   * Private, so this constant holder is never instantiated.
   */
  private R$string() {}

  public static final int ew_policy_accept = 0x7f1400c3;

  public static final int ew_policy_auth_failed = 0x7f1400c4;

  public static final int ew_policy_auth_succeed = 0x7f1400c5;

  public static final int ew_policy_back = 0x7f1400c6;

  /**
   * A separate resource from ew_policy_back. Which one is shown depends only on which constant the
   * calling code passes.
   */
  public static final int ew_policy_back_gp = 0x7f1400c7;

  public static final int ew_policy_continue = 0x7f1400c8;

  public static final int ew_policy_disagree = 0x7f1400c9;

  public static final int ew_policy_exit = 0x7f1400ca;

  public static final int ew_policy_exit_auth_confirm_msg = 0x7f1400cb;

  public static final int ew_policy_exit_auth_confirm_title = 0x7f1400cc;

  public static final int ew_policy_exit_game = 0x7f1400cd;

  public static final int ew_policy_exit_game_gp = 0x7f1400ce;

  public static final int ew_policy_exit_policy_confirm_msg = 0x7f1400cf;

  public static final int ew_policy_exit_policy_confirm_msg_gp = 0x7f1400d0;

  public static final int ew_policy_exit_policy_confirm_title = 0x7f1400d1;

  public static final int ew_policy_exit_policy_confirm_title_gp = 0x7f1400d2;

  public static final int ew_policy_exit_policy_tip = 0x7f1400d3;

  public static final int ew_policy_goto_setting = 0x7f1400d4;

  public static final int ew_policy_health_system_msg = 0x7f1400d5;

  public static final int ew_policy_health_system_title = 0x7f1400d6;

  public static final int ew_policy_health_tips_msg = 0x7f1400d7;

  public static final int ew_policy_health_tips_title = 0x7f1400d8;

  public static final int ew_policy_i_know = 0x7f1400d9;

  /**
   * ew_policy_i_know and ew_policy_i_know_it are separate IDs. Swapping them changes the displayed
   * text but compiles either way.
   */
  public static final int ew_policy_i_know_it = 0x7f1400da;

  public static final int ew_policy_network_error_msg = 0x7f1400db;

  public static final int ew_policy_network_error_title = 0x7f1400dc;

  public static final int ew_policy_pp_accept = 0x7f1400dd;

  public static final int ew_policy_pp_close = 0x7f1400de;

  public static final int ew_policy_pp_footer = 0x7f1400df;

  public static final int ew_policy_pp_title = 0x7f1400e0;

  public static final int ew_policy_pp_welcome = 0x7f1400e1;

  public static final int ew_policy_private_policy_checkbox_text = 0x7f1400e2;

  public static final int ew_policy_private_policy_checkbox_toast = 0x7f1400e3;

  public static final int ew_policy_private_policy_msg = 0x7f1400e4;

  public static final int ew_policy_private_policy_title1 = 0x7f1400e5;

  public static final int ew_policy_private_policy_title2 = 0x7f1400e6;

  public static final int ew_policy_real_name_auth_id_card = 0x7f1400e7;

  public static final int ew_policy_real_name_auth_id_card_hint = 0x7f1400e8;

  public static final int ew_policy_real_name_auth_msg = 0x7f1400e9;

  public static final int ew_policy_real_name_auth_name = 0x7f1400ea;

  public static final int ew_policy_real_name_auth_name_hint = 0x7f1400eb;

  public static final int ew_policy_real_name_auth_title = 0x7f1400ec;

  public static final int ew_policy_school_age_msg = 0x7f1400ed;

  /**
   * The _iap variant is its own ID beside ew_policy_school_age_msg, not a format argument of it.
   */
  public static final int ew_policy_school_age_msg_iap = 0x7f1400ee;

  public static final int ew_policy_school_age_title = 0x7f1400ef;

  public static final int ew_policy_submit = 0x7f1400f0;

  public static final int ew_policy_submitting = 0x7f1400f1;

  /**
   * These two only identify string resources. The texts themselves live in resource files, not in
   * this class.
   */
  public static final int sdkX_ixtafen_app_id = 0x7f1402bc;

  public static final int sdkX_ixtafen_app_secret = 0x7f1402bd;
}
