/*
 * Attribute set for EwPolicyWebView: an ID array plus index constants into it.
 */
package com.ixtafen.policy;

public final class R$styleable {
  private R$styleable() {}

  /**
   * Matches R$attr's values in order. The index constants below select a slot, so
   * EwPolicyWebView_foreColor = 5 reads foreColor from a TypedArray built with this array.
   */
  public static final int[] EwPolicyWebView = {
      0x7f0400aa, 0x7f0401a9, 0x7f0401ae, 0x7f0401af, 0x7f04020f, 0x7f040271, 0x7f0402b1, 0x7f040414
    };

  public static final int EwPolicyWebView_bgColor = 0;

  public static final int EwPolicyWebView_customEmail = 1;

  public static final int EwPolicyWebView_customPolicyAccount = 2;

  public static final int EwPolicyWebView_customPolicyBriefAccount = 3;

  public static final int EwPolicyWebView_ewContentType = 4;

  public static final int EwPolicyWebView_foreColor = 5;

  public static final int EwPolicyWebView_isCNAccount = 6;

  public static final int EwPolicyWebView_policyAccount = 7;
}
