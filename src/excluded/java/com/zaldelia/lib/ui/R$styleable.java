/*
 * Lists which attributes the FaButton and MultiLayout styleables read from XML, as arrays of
 * attribute ids plus index constants into those arrays. An array is passed to
 * obtainStyledAttributes, and each index picks one value out of the result, so the index constants
 * must stay in step with the order of the array entries.
 */
package com.zaldelia.lib.ui;

public final class R$styleable {
    private R$styleable() {}


    /**
     * Each entry's position is its index constant below. For example, FaButton_drawable is 6 and
     * the seventh entry is R$attr.drawable, so inserting an entry shifts every later index by one.
     */
    public static final int[] FaButton = new int[]{
            android.R.attr.layout_width, android.R.attr.layout_height, R$attr.auto_radius,
            R$attr.button_color, R$attr.button_shadow_color, R$attr.can_click,
            R$attr.drawable, R$attr.drawable_Padding, R$attr.flash_color, R$attr.gravity,
            R$attr.play_flash, R$attr.press_color, R$attr.press_duration, R$attr.press_space,
            R$attr.radius, R$attr.text, R$attr.text_bold, R$attr.text_color, R$attr.text_size};

    /**
     * The first two entries are framework attributes, so layout width and height are read through
     * the same lookup as the custom attributes.
     */
    public static final int FaButton_android_layout_width = 0;
    public static final int FaButton_android_layout_height = 1;

    public static final int FaButton_auto_radius = 2;

    public static final int FaButton_button_color = 3;

    public static final int FaButton_button_shadow_color = 4;

    public static final int FaButton_can_click = 5;

    public static final int FaButton_drawable = 6;

    public static final int FaButton_drawable_Padding = 7;

    public static final int FaButton_flash_color = 8;

    public static final int FaButton_gravity = 9;

    public static final int FaButton_play_flash = 10;

    public static final int FaButton_press_color = 11;

    public static final int FaButton_press_duration = 12;

    public static final int FaButton_press_space = 13;

    public static final int FaButton_radius = 14;

    public static final int FaButton_text = 15;

    public static final int FaButton_text_bold = 16;

    public static final int FaButton_text_color = 17;

    public static final int FaButton_text_size = 18;

    /**
     * Attributes that can be used with a MultiLayout.
     * <p>This include the following Attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #MultiLayout_normalColor com.zaldelia.lib.ui.R.normalColor}</code></td><td></td></tr>
     * <tr><td><code>{@link #MultiLayout_resId com.zaldelia.lib.ui.R:resId}</code></td><td></td></tr>
     * </table>
     * @see #MultiLayout_normalColor
     * @see #MultiLayout_resId
     */
    public static final int[] MultiLayout = new int[]{
            R$attr.normalColor,
            R$attr.resId
    };

    /**
     * Index 0 reads R$attr.normalColor and index 1 reads R$attr.resId from the MultiLayout array.
     */
    public static final int MultiLayout_normalColor = 0;

    public static final int MultiLayout_resId = 1;
}
