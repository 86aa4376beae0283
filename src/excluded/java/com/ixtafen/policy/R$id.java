/*
 * Integer view IDs that lookups compare against the IDs assigned in the layouts. The constants are
 * listed in ascending numeric order. Values are unique but not consecutive across the whole class,
 * so code must not treat them as one contiguous range or derive one ID from another.
 */
package com.ixtafen.policy;

public final class R$id {
  /**
   * Private, since the class only carries static constants.
   */
  private R$id() {}

  /**
   * The Gp-prefixed names from here through GpPuzzleGameForFree take eleven consecutive values,
   * one per name.
   */
  public static final int GPHunDongSoulBox = 0x7f0b0009;

  public static final int GpColorFit = 0x7f0b000a;

  public static final int GpColorJoy = 0x7f0b000b;

  public static final int GpCreativeApps = 0x7f0b000c;

  public static final int GpDrawAPP = 0x7f0b000d;

  public static final int GpIxtafen = 0x7f0b000e;

  public static final int GpFocusApps = 0x7f0b000f;

  public static final int GpHappyColoring = 0x7f0b0010;

  public static final int GpHappyDraw = 0x7f0b0011;

  public static final int GpHydodo = 0x7f0b0012;

  public static final int GpPuzzleGameForFree = 0x7f0b0013;

  /**
   * Gaps follow here: this value and the next two are spaced apart, so a neighbouring constant
   * cannot be found by adding one.
   */
  public static final int MainlandChina = 0x7f0b0017;

  public static final int PrivatePolicy = 0x7f0b0019;

  public static final int TermsOfService = 0x7f0b0022;

  public static final int content = 0x7f0b0125;

  /**
   * The ew_ IDs from here through ew_title run consecutively, one value per name.
   */
  public static final int ew_buttons = 0x7f0b016d;

  public static final int ew_desc = 0x7f0b016e;

  public static final int ew_exit_confirm_desc = 0x7f0b016f;

  public static final int ew_exit_confirm_title = 0x7f0b0170;

  public static final int ew_health_system_title = 0x7f0b0171;

  public static final int ew_policy_accept = 0x7f0b0172;

  public static final int ew_policy_auth_exit_img = 0x7f0b0173;

  public static final int ew_policy_auth_exit_msg = 0x7f0b0174;

  public static final int ew_policy_back = 0x7f0b0175;

  public static final int ew_policy_check = 0x7f0b0176;

  public static final int ew_policy_check_bg = 0x7f0b0177;

  public static final int ew_policy_check_button = 0x7f0b0178;

  public static final int ew_policy_check_text = 0x7f0b0179;

  public static final int ew_policy_close = 0x7f0b017a;

  /**
   * This is a view ID. R$layout has a constant with the same name but a different value, so the
   * two must not be swapped.
   */
  public static final int ew_policy_content = 0x7f0b017b;

  public static final int ew_policy_continue = 0x7f0b017c;

  public static final int ew_policy_disagree = 0x7f0b017d;

  public static final int ew_policy_exit = 0x7f0b017e;

  public static final int ew_policy_goto_setting = 0x7f0b017f;

  public static final int ew_policy_i_know = 0x7f0b0180;

  public static final int ew_policy_id_card_input = 0x7f0b0181;

  public static final int ew_policy_img = 0x7f0b0182;

  public static final int ew_policy_name_input = 0x7f0b0183;

  public static final int ew_policy_network_error_msg = 0x7f0b0184;

  public static final int ew_policy_network_error_title = 0x7f0b0185;

  public static final int ew_policy_private_policy_msg = 0x7f0b0186;

  public static final int ew_policy_progress_bar = 0x7f0b0187;

  public static final int ew_policy_school_age_msg = 0x7f0b0188;

  public static final int ew_policy_submit = 0x7f0b0189;

  public static final int ew_real_name_auth_desc = 0x7f0b018a;

  public static final int ew_real_name_auth_id_tip = 0x7f0b018b;

  public static final int ew_real_name_auth_name_tip = 0x7f0b018c;

  public static final int ew_real_name_auth_title = 0x7f0b018d;

  public static final int ew_school_age_desc = 0x7f0b018e;

  public static final int ew_school_age_title = 0x7f0b018f;

  public static final int ew_title = 0x7f0b0190;

  /**
   * policy_base and value sit well past the ew_ run and are not adjacent to any other ID in this
   * class.
   */
  public static final int policy_base = 0x7f0b043b;

  public static final int value = 0x7f0b0551;
}
