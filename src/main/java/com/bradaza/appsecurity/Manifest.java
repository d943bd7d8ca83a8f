/*
 * Declares a Manifest class holding an empty nested permission class.
 */
package com.bradaza.appsecurity;

public final class Manifest {
  public static final class permission {
  }
}
