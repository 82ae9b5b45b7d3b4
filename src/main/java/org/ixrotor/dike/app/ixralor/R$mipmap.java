package org.ixrotor.dike.app.ixralor;

/**
 * Launcher icon resource ids. Values must match the packaged resources.
 */
public final class R$mipmap {
  public static final int ic_launcher = 2131623937;

  public static final int ic_launcher_round = 2131623938;

  public static final int ic_ixralor = 2131623939;
}
