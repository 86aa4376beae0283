/*
 * Holds the generated integer identifier for one raw resource.
 */
package com.ixtafen.pool;

/** @noinspection ALL*/
public final class R$raw {
  public static final int pool_value_mapping = 2131951644;

  private R$raw() { }
}
