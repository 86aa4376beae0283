/*
 * Integer IDs of the policy module's custom attributes. R$styleable.EwPolicyWebView holds these
 * same values in this order, and its index constants point into that array.
 */
package com.ixtafen.policy;

public final class R$attr {
  private R$attr() {}

  public static final int bgColor = 0x7f0400aa;

  public static final int customEmail = 0x7f0401a9;

  public static final int customPolicyAccount = 0x7f0401ae;

  public static final int customPolicyBriefAccount = 0x7f0401af;

  public static final int ewContentType = 0x7f04020f;

  public static final int foreColor = 0x7f040271;

  public static final int isCNAccount = 0x7f0402b1;

  public static final int policyAccount = 0x7f040414;
}
