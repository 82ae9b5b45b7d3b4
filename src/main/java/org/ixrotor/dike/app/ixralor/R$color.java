package org.ixrotor.dike.app.ixralor;

/**
 * Color resource ids. These are compile-time constants, so classes that use them embed the
 * numbers. A changed value here must also match the packaged resources, and every caller must be
 * rebuilt.
 */
public final class R$color {
  public static final int black = 2131099681;

  public static final int color_home_dpi_controller = 2131099695;

  public static final int gc_black_alpha_55 = 2131099772;

  public static final int gc_black_alpha_88 = 2131099773;

  public static final int gc_blue_1 = 2131099774;

  public static final int gc_blue_2 = 2131099775;

  public static final int gc_light_black = 2131099777;

  public static final int gc_main = 2131099781;

  public static final int gc_orange_1 = 2131099782;

  public static final int gc_orange_2 = 2131099783;

  public static final int gc_show_in_main = 2131099785;

  public static final int gc_transparent = 2131099786;

  public static final int gc_white = 2131099787;

  public static final int gc_white_clicked = 2131099788;

  public static final int purple_200 = 2131100429;

  public static final int purple_500 = 2131100430;

  public static final int purple_700 = 2131100431;

  public static final int selector_color_lightblack_main = 2131100438;

  public static final int selector_color_white_grey = 2131100439;

  public static final int selector_text_color_stl_indicator = 2131100440;

  public static final int teal_200 = 2131100447;

  public static final int teal_700 = 2131100448;

  public static final int white = 2131100451;
}
