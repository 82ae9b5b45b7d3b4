package org.ixrotor.dike.app.ixralor;

/**
 * Style and theme resource ids. Values must match the packaged resources.
 */
public final class R$style {
  public static final int AnimationStyleDialogPopwindow_frombottom = 2131886091;

  public static final int AnimationStyleDialogPopwindow_fromtop = 2131886093;

  public static final int MarqueeDisplayTheme = 2131886373;

  public static final int PopWindowIosStyle = 2131886408;

  public static final int SplashTheme = 2131886488;

  public static final int Theme_IxraLor = 2131886642;

  public static final int WebLoadProgressBar = 2131886828;

  public static final int custom_dialog2 = 2131887203;
}
