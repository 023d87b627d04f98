/*
 * Generic holder contract for setting and reading one value.
 */
package com.lordaren.cyclone.builder.controller.base;

public interface ValueProxy<T> {
  void set(T value);

  T get();
}
