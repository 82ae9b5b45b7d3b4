package org.ixrotor.dike.app.ixralor;

/**
 * Drawable resource ids. Each static final int is a compile-time constant that Java copies into
 * every class using it. A value changed here does not reach classes that are not recompiled. Each
 * number must also equal the id in the packaged resources, or lookups fail or load a different
 * image.
 */
public final class R$drawable {
  public static final int bg_round_corner_all_color_gray = 2131230856;

  public static final int bg_round_corner_all_color_main = 2131230857;

  public static final int bg_round_corner_all_color_white = 2131230858;

  public static final int bg_round_corner_right_color_blue_2 = 2131230859;

  public static final int bg_round_corner_right_color_orange_2 = 2131230860;

  public static final int bg_round_corner_top_color_light_white = 2131230861;

  public static final int bg_splash = 2131230863;

  public static final int bg_splash_new = 2131230864;

  public static final int ic_add = 2131230940;

  public static final int ic_arrow_right = 2131230947;

  public static final int ic_back = 2131230948;

  public static final int ic_common_home_nor = 2131230957;

  public static final int ic_common_home_selected = 2131230958;

  public static final int ic_common_setting = 2131230959;

  public static final int ic_common_setting_selected = 2131230960;

  public static final int ic_delete = 2131230963;

  public static final int ic_flag_new = 2131230972;

  public static final int ic_flag_new_2 = 2131230973;

  public static final int ic_launcher_background = 2131230978;

  public static final int ic_launcher_foreground = 2131230979;

  public static final int ic_maintab_find_hover = 2131230985;

  public static final int ic_maintab_find_nor = 2131230986;

  public static final int ic_maintab_homepage_hover = 2131230987;

  public static final int ic_maintab_homepage_nor = 2131230988;

  public static final int ic_more_h = 2131230995;

  public static final int ic_save = 2131231014;

  public static final int list_view_selector = 2131231036;

  public static final int popwindow_ios_style_bg = 2131231109;

  public static final int popwindow_ios_style_item_single_selector = 2131231110;

  public static final int popwindow_item_bottom_selector = 2131231111;

  public static final int popwindow_item_midle_selector = 2131231112;

  public static final int popwindow_item_top_selector = 2131231113;

  public static final int progress_horizontal = 2131231115;

  public static final int ripple_color_main = 2131231119;

  public static final int selector_list_view_rect = 2131231124;

  public static final int selector_list_view_round_all = 2131231125;

  public static final int selector_list_view_round_bottom = 2131231126;

  public static final int selector_list_view_round_top = 2131231127;

  public static final int selector_main_tab_find = 2131231128;

  public static final int selector_main_tab_homepage = 2131231129;

  public static final int selector_main_tab_settings = 2131231130;

  public static final int shape_dot_line = 2131231144;

  public static final int switch_thumb = 2131231145;

  public static final int switch_thumb_gray = 2131231146;

  public static final int switch_thumb_main_color = 2131231147;

  public static final int switch_track = 2131231148;

  public static final int switch_track_gray = 2131231149;

  public static final int switch_track_main_color = 2131231150;
}
