/*
 * Holds int identifiers for XML resources that Android calls use to find those files; the values
 * rise by one in declaration order, and the private constructor blocks instantiation.
 */
package com.ixtafen.zaldelia.paint;

public final class R$xml {
  public static final int ad_services_config = 2132213760;

  public static final int anythink_bk_gdt_file_path = 2132213761;

  public static final int anythink_bk_sigmob_file_path = 2132213762;

  public static final int anythink_bk_tt_file_path = 2132213763;

  public static final int com_android_billingclient_phenotype = 2132213764;

  public static final int dummy_paths = 2132213765;

  public static final int filepaths = 2132213766;

  public static final int gma_ad_services_config = 2132213767;

  public static final int image_share_filepaths = 2132213768;

  public static final int network_security_config = 2132213769;

  private R$xml() {
  }
}
