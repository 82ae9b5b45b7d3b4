package org.ixrotor.dike.app.ixralor;

/**
 * Animation resource ids. Each value must match the packaged resource table.
 */
public final class R$anim {
  public static final int translate_in_from_bottom = 2130772022;

  public static final int translate_in_from_top = 2130772025;

  public static final int translate_out_from_bottom = 2130772027;

  public static final int translate_out_from_top = 2130772030;
}
