/*
 * Maps each raw resource name to a fixed int identifier that Android resource calls accept in
 * place of the name, so code refers to these constants rather than literal numbers.
 */
package com.ixtafen.zaldelia.paint;

public final class R$raw {
  /**
   * Identifiers rise by exactly one from this entry down to shape_corner, in declaration order, so
   * any entry's value equals this first value plus its position in the list.
   */
  public static final int applovin_consent_flow_privacy_policy = 2131951616;

  public static final int applovin_consent_flow_terms_of_service_and_privacy_policy = 2131951617;

  public static final int applovin_consent_flow_unified_cmp = 2131951618;

  public static final int com_android_billingclient_heterodyne_info = 2131951619;

  public static final int com_android_billingclient_registration_info = 2131951620;

  public static final int debugger_display = 2131951621;

  public static final int ew_default_config = 2131951622;

  public static final int ew_policy_cn_policy = 2131951623;

  public static final int ew_policy_cn_terms = 2131951624;

  public static final int ew_policy_gp_policy = 2131951625;

  public static final int ew_policy_gp_terms = 2131951626;

  public static final int firebase_common_keep = 2131951627;

  public static final int firebase_crashlytics_keep = 2131951628;

  public static final int keep = 2131951629;

  public static final int keep_cronet_api = 2131951630;

  public static final int m_change_fill_color = 2131951631;

  public static final int m_click_clue_tip = 2131951632;

  public static final int m_click_open = 2131951633;

  public static final int m_fill_alone_1 = 2131951634;

  public static final int m_fill_alone_2 = 2131951635;

  public static final int m_fill_alone_3 = 2131951636;

  public static final int m_fill_alone_4 = 2131951637;

  public static final int m_fill_alone_5 = 2131951638;

  public static final int m_game_over = 2131951639;

  public static final int renlarix_omsdk_license = 2131951640;

  public static final int renlarix_omsdk_v1 = 2131951641;

  public static final int omsdk_v1 = 2131951642;

  public static final int omsdk_v1_4_12 = 2131951643;

  public static final int pool_value_mapping = 2131951644;

  public static final int shape_corner = 2131951645;

  /**
   * The private constructor keeps the class a pure holder of static constants, since nothing
   * outside it can create an instance.
   */
  private R$raw() {
  }
}
