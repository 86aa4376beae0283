/*
 * Integer IDs of the two dialog width dimension resources. No sizes are computed here.
 */
package com.ixtafen.policy;

public final class R$dimen {
  private R$dimen() {}

  public static final int ew_policy_dialog_land_width = 0x7f0700d2;

  public static final int ew_policy_dialog_width = 0x7f0700d3;
}
