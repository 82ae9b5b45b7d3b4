package org.ixrotor.dike.app.ixralor;

/**
 * Raw resource ids. Each must match a packaged raw resource.
 */
public final class R$raw {
  public static final int lottie_animation_flag_new = 2131755008;

  public static final int lottie_animation_flag_new_2 = 2131755009;

  public static final int lottie_animation_flag_new_3 = 2131755010;
}
