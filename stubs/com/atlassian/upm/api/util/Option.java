package com.atlassian.upm.api.util;

/** Stand-in for UPM's optional value. */
public final class Option<T> {

  private final T value;

  private Option(T value) {
    this.value = value;
  }

  /**
   * Only none() exists and the constructor is private, so every Option here is empty; UPM's Option
   * also offers some(value).
   */
  public static <T> Option<T> none() {
    return new Option<>(null);
  }

  public boolean isDefined() {
    return value != null;
  }

  public T get() {
    return value;
  }
}
