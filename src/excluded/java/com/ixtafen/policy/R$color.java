/*
 * Integer color resource IDs with consecutive values, looked up through Resources. No color values
 * are stored here.
 */
package com.ixtafen.policy;

public final class R$color {
  /**
   * Private, so the constant holder can never be instantiated.
   */
  private R$color() {}

  public static final int ew_policy_button_text_color = 0x7f0600c1;

  public static final int ew_policy_disagree_button_text_color = 0x7f0600c2;

  public static final int ew_policy_edittext_color_selector = 0x7f0600c3;

  public static final int ew_policy_error_text_color = 0x7f0600c4;

  public static final int ew_policy_hint_text_color = 0x7f0600c5;

  public static final int ew_policy_primary_text_color = 0x7f0600c6;

  public static final int ew_policy_progress_bar_color = 0x7f0600c7;

  public static final int ew_policy_toast_text_color = 0x7f0600c8;
}
