/*
 * Maps string resource names to fixed integer IDs, one public static final int per string, so code
 * can refer to each string by constant instead of by literal number. The class holds no state and
 * has no behavior beyond these constants.
 */
package com.ixtafen.common;

public final class R$string {
    /**
     * Being static final ints with constant initializers, these are compile-time constants that
     * javac copies into every class that reads them, so changing a value here without recompiling
     * those callers leaves them holding the old number.
     */
    public static final int abc_action_bar_home_description = 0x7f140005;
    public static final int abc_action_bar_up_description = 0x7f140006;
    /**
     * Each value here must stay distinct from every other in the class, since a duplicate would
     * make two names resolve to the same string.
     */
    public static final int abc_action_menu_overflow_description = 0x7f140007;
    public static final int abc_action_mode_done = 0x7f140008;
    public static final int abc_activity_chooser_view_see_all = 0x7f140009;
    public static final int abc_activitychooserview_choose_application = 0x7f14000a;
    public static final int abc_capital_off = 0x7f14000b;
    public static final int abc_capital_on = 0x7f14000c;
    public static final int abc_menu_alt_shortcut_label = 0x7f14000d;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f14000e;
    public static final int abc_menu_delete_shortcut_label = 0x7f14000f;
    public static final int abc_menu_enter_shortcut_label = 0x7f140010;
    public static final int abc_menu_function_shortcut_label = 0x7f140011;
    public static final int abc_menu_meta_shortcut_label = 0x7f140012;
    public static final int abc_menu_shift_shortcut_label = 0x7f140013;
    public static final int abc_menu_space_shortcut_label = 0x7f140014;
    public static final int abc_menu_sym_shortcut_label = 0x7f140015;
    public static final int abc_prepend_shortcut_label = 0x7f140016;
    public static final int abc_search_hint = 0x7f140017;
    public static final int abc_searchview_description_clear = 0x7f140018;
    public static final int abc_searchview_description_query = 0x7f140019;
    public static final int abc_searchview_description_search = 0x7f14001a;
    public static final int abc_searchview_description_submit = 0x7f14001b;
    public static final int abc_searchview_description_voice = 0x7f14001c;
    public static final int abc_shareactionprovider_share_with = 0x7f14001d;
    public static final int abc_shareactionprovider_share_with_application = 0x7f14001e;
    public static final int abc_toolbar_collapse_description = 0x7f14001f;
    /**
     * The values jump from 0x7f14001f to 0x7f1400f2 here, so IDs are ascending but not contiguous,
     * and code must not compute one ID from another by offset.
     */
    public static final int ewc_age_body = 0x7f1400f2;
    public static final int ewc_continue = 0x7f1400f3;
    public static final int ewc_enter_birthday = 0x7f1400f4;
    public static final int ewc_exit = 0x7f1400f5;
    public static final int ewc_month = 0x7f1400f6;
    public static final int ewc_pp_accept = 0x7f1400f7;
    public static final int ewc_pp_body = 0x7f1400f8;
    public static final int ewc_pp_close = 0x7f1400f9;
    public static final int ewc_pp_footer = 0x7f1400fa;
    public static final int ewc_pp_option = 0x7f1400fb;
    public static final int ewc_pp_see = 0x7f1400fc;
    public static final int ewc_pp_title = 0x7f1400fd;
    public static final int ewc_pp_welcome = 0x7f1400fe;
    public static final int ewc_select = 0x7f1400ff;
    public static final int ewc_tips = 0x7f140100;
    public static final int ewc_year = 0x7f140101;
    /**
     * These two keep the same ascending order, again with gaps between them and the block above.
     */
    public static final int search_menu_title = 0x7f1402d5;
    public static final int status_bar_notification_info_overflow = 0x7f1402eb;

    /**
     * The private constructor with final on the class blocks both instantiation and subclassing,
     * leaving the constants as the only usable members.
     */
    private R$string() {
    }
}
