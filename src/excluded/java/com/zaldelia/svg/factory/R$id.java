/*
 * Integer resource ids for the views in this package's layouts. Code looks up each widget by one
 * of these, so the values must match the compiled resources they were generated with.
 */
package com.zaldelia.svg.factory;

public final class R$id {
    public static final int ed = 2131427674;
    public static final int et_flag = 2131427690;
    public static final int et_height = 2131427691;
    public static final int et_width = 2131427692;
    public static final int tv_dot_check = 2131428633;
    public static final int tv_dot_json = 2131428634;
    public static final int tv_fix_no_paint = 2131428636;
    public static final int tv_stu = 2131428652;
    public static final int tv_svg_inpoly = 2131428656;
    public static final int tv_svg_json = 2131428657;
    public static final int tv_svg_lopoly = 2131428658;
    public static final int tv_svg_overlap = 2131428659;
    public static final int tv_svg_paint = 2131428660;
    public static final int tv_svg_stream = 2131428661;
    public static final int view = 2131428697;

    /**
     * A private constructor keeps this holder of constants from being instantiated.
     */
    private R$id() {
    }
}
