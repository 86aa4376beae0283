/*
 * Integer IDs of four raw resource files: policy and terms documents, each under cn and gp names.
 */
package com.ixtafen.policy;

public final class R$raw {
  private R$raw() {}

  public static final int ew_policy_cn_policy = 0x7f130007;

  public static final int ew_policy_cn_terms = 0x7f130008;

  public static final int ew_policy_gp_policy = 0x7f130009;

  public static final int ew_policy_gp_terms = 0x7f13000a;
}
