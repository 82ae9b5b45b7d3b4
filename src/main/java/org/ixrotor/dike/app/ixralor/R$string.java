package org.ixrotor.dike.app.ixralor;

/**
 * String resource ids, read through getString(). These are compile-time constants, so callers hold
 * copies of the numbers. A change needs a full rebuild and a matching resource table.
 */
public final class R$string {
  public static final int app_name = 2131820593;

  public static final int cancel = 2131820625;

  public static final int copyright = 2131820655;

  public static final int count_down_add_item_des_et_hint = 2131820656;

  public static final int count_down_add_item_name_et_hint = 2131820657;

  public static final int count_down_add_item_target_day_hint = 2131820658;

  public static final int dialog_btn_ignore = 2131820660;

  public static final int dialog_btn_update = 2131820661;

  public static final int dialog_content_force_update = 2131820662;

  public static final int dialog_content_permission_essential = 2131820663;

  public static final int dialog_content_permission_recommendations = 2131820664;

  /**
   * VersionUpdate.getUpdateContent() returns this text when the server sends no update content.
   * dialog_content_force_update plays the same role for forced updates.
   */
  public static final int dialog_content_update = 2131820665;

  public static final int dialog_title_tips = 2131820666;

  public static final int dialog_title_update = 2131820667;

  public static final int dialog_title_warning = 2131820668;

  public static final int ev_load_text = 2131820671;

  public static final int ev_load_text_no_data = 2131820672;

  public static final int ev_load_wait_text = 2131820673;

  public static final int logo = 2131820685;

  public static final int marquee_fragment_home_label_marquee_text = 2131820701;

  public static final int marquee_fragment_home_label_preview = 2131820702;

  public static final int marquee_fragment_home_label_text_roll_speed = 2131820703;

  public static final int marquee_fragment_home_label_text_size = 2131820704;

  public static final int recognition_btn_begin_recognize = 2131820795;

  public static final int settings_label_about_us = 2131820800;

  public static final int settings_label_current_version = 2131820801;

  public static final int settings_label_feedback = 2131820802;

  public static final int settings_label_praise = 2131820803;

  public static final int settings_label_privacy_policy = 2131820804;

  public static final int settings_label_user_agreement = 2131820805;

  public static final int sure = 2131820811;

  public static final int toast_get_failed = 2131820815;

  public static final int toast_update_error_with_storage = 2131820817;

  public static final int toast_web_url_not_right = 2131820818;
}
