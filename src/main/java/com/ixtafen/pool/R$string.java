/*
 * Holds the generated integer identifier for one string resource.
 */
package com.ixtafen.pool;

/** @noinspection ALL*/
public final class R$string {
  public static final int sp_tag = 2132017898;

  private R$string() { }
}
