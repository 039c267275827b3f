/*
 * Binding variable ids; each value indexes the matching name in DataBinderMapperImpl's key array.
 */
package com.obrora;

public class BR {
  public static final int _all = 0;

  public static final int dimen = 1;
}
