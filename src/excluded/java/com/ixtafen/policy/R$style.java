/*
 * Integer IDs of two style resources, held as compile-time constants.
 */
package com.ixtafen.policy;

public final class R$style {
  private R$style() {}

  public static final int EwPolicyFullScreenDialog = 0x7f150148;

  public static final int PolicyDialog = 0x7f1501a3;
}
