/*
 * Holds one int constant per layout resource name, so code can name a layout by a fixed identifier
 * instead of a string. Every value shares the upper half 0x7f0e, which in the Android resource
 * identifier scheme marks the package and resource type, while the lower half selects the entry.
 * Because the fields are static final primitives, callers compiled against them keep the literal
 * value, so changing a number here only reaches those callers once they are rebuilt.
 */
package com.ixtafen.lib.message;

public final class R$layout {
  /**
   * The low halves count up by one from 0x0000 to 0x001b across this first run of names, and every
   * value must stay distinct, since two names sharing a number would resolve to the same layout.
   */
  public static final int abc_action_bar_title_item = 0x7f0e0000;
  
  public static final int abc_action_bar_up_container = 0x7f0e0001;
  
  public static final int abc_action_menu_item_layout = 0x7f0e0002;
  
  public static final int abc_action_menu_layout = 0x7f0e0003;
  
  public static final int abc_action_mode_bar = 0x7f0e0004;
  
  public static final int abc_action_mode_close_item_material = 0x7f0e0005;
  
  public static final int abc_activity_chooser_view = 0x7f0e0006;
  
  public static final int abc_activity_chooser_view_list_item = 0x7f0e0007;
  
  public static final int abc_alert_dialog_button_bar_material = 0x7f0e0008;
  
  public static final int abc_alert_dialog_material = 0x7f0e0009;
  
  public static final int abc_alert_dialog_title_material = 0x7f0e000a;
  
  public static final int abc_cascading_menu_item_layout = 0x7f0e000b;
  
  public static final int abc_dialog_title_material = 0x7f0e000c;
  
  public static final int abc_expanded_menu_layout = 0x7f0e000d;
  
  public static final int abc_list_menu_item_checkbox = 0x7f0e000e;
  
  public static final int abc_list_menu_item_icon = 0x7f0e000f;
  
  public static final int abc_list_menu_item_layout = 0x7f0e0010;
  
  public static final int abc_list_menu_item_radio = 0x7f0e0011;
  
  public static final int abc_popup_menu_header_item_layout = 0x7f0e0012;
  
  public static final int abc_popup_menu_item_layout = 0x7f0e0013;
  
  public static final int abc_screen_content_include = 0x7f0e0014;
  
  public static final int abc_screen_simple = 0x7f0e0015;
  
  public static final int abc_screen_simple_overlay_action_mode = 0x7f0e0016;
  
  public static final int abc_screen_toolbar = 0x7f0e0017;
  
  public static final int abc_search_dropdown_item_icons_2line = 0x7f0e0018;
  
  public static final int abc_search_view = 0x7f0e0019;
  
  public static final int abc_select_dialog_material = 0x7f0e001a;
  
  public static final int abc_tooltip = 0x7f0e001b;
  
  /**
   * The numbering jumps here from 0x001b to 0x0045, and jumps again further down, so code must not
   * derive one identifier from another by adding an offset.
   */
  public static final int custom_dialog = 0x7f0e0045;
  
  public static final int notification_action = 0x7f0e0150;
  
  public static final int notification_action_tombstone = 0x7f0e0151;
  
  public static final int notification_template_custom_big = 0x7f0e0158;
  
  public static final int notification_template_icon_group = 0x7f0e0159;
  
  public static final int notification_template_part_chronometer = 0x7f0e015d;
  
  public static final int notification_template_part_time = 0x7f0e015e;
  
  public static final int select_dialog_item_material = 0x7f0e017b;
  
  public static final int select_dialog_multichoice_material = 0x7f0e017c;
  
  public static final int select_dialog_singlechoice_material = 0x7f0e017d;
  
  public static final int support_simple_spinner_dropdown_item = 0x7f0e017e;
  
  /**
   * The private constructor stops instantiation, leaving only the static fields to read.
   */
  private R$layout() {}
}
