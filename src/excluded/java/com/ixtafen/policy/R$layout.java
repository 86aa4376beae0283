/*
 * Integer layout resource IDs for the module's screens, dialogs, toast and debugger list item,
 * passed to inflation calls. The values here are consecutive.
 */
package com.ixtafen.policy;

public final class R$layout {
  private R$layout() {}

  /**
   * Same name as R$id.ew_policy_content but a distinct value, because layout IDs and view IDs are
   * separate resource types.
   */
  public static final int ew_policy_content = 0x7f0e006f;

  public static final int ew_policy_debugger_item_simple = 0x7f0e0070;

  public static final int ew_policy_dialog_auth_exit_confirm = 0x7f0e0071;

  public static final int ew_policy_dialog_health_system = 0x7f0e0072;

  public static final int ew_policy_dialog_health_tips = 0x7f0e0073;

  public static final int ew_policy_dialog_network_error = 0x7f0e0074;

  public static final int ew_policy_dialog_policy_exit_confirm = 0x7f0e0075;

  public static final int ew_policy_dialog_private_policy = 0x7f0e0076;

  public static final int ew_policy_dialog_private_policy_gp = 0x7f0e0077;

  public static final int ew_policy_dialog_real_name_auth = 0x7f0e0078;

  public static final int ew_policy_dialog_school_age = 0x7f0e0079;

  public static final int ew_policy_toast = 0x7f0e007a;
}
