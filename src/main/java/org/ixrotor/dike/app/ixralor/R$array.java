package org.ixrotor.dike.app.ixralor;

/**
 * Array resource id. The value must match the packaged resource table.
 */
public final class R$array {
  public static final int arr_main_tabs = 2130903040;
}
