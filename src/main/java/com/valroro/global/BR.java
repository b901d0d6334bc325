package com.valroro.global;

/**
 * Holds int constants for data binding variables.
 */
@SuppressWarnings("all")
public class BR {
  /**
   * Id zero stands for every bindable property, so notifying it refreshes all bindings.
   */
  public static final int _all = 0;
}
