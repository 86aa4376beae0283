/*
 * Holds the integer resource ids of the custom view attributes this library declares; R$styleable
 * builds its attribute arrays from these constants, and the private constructor stops instances
 * from being made.
 */
package com.zaldelia.lib.ui;

public final class R$attr {
    private R$attr() {}

    public static final int auto_radius = 2130968697;
    public static final int button_color = 2130968788;
    public static final int button_shadow_color = 2130968789;
    public static final int can_click = 2130968791;
    public static final int drawable = 2130969048;
    public static final int drawable_Padding = 2130969058;
    public static final int flash_color = 2130969152;
    public static final int gravity = 2130969208;
    public static final int play_flash = 2130969615;
    public static final int press_color = 2130969639;
    public static final int press_duration = 2130969640;
    public static final int press_space = 2130969641;
    public static final int radius = 2130969653;
    public static final int text = 2130969860;
    public static final int text_bold = 2130969922;
    public static final int text_color = 2130969923;
    public static final int text_size = 2130969924;

    /**
     * These two feed the MultiLayout array in R$styleable, and every constant above feeds the
     * FaButton array.
     */
    public static final int normalColor = 2130969569;
    public static final int resId = 2130969670;
}
