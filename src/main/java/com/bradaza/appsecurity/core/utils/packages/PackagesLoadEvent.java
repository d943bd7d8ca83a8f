/*
 * Declares an empty type with no fields or methods, so an instance carries no data beyond its
 * type.
 */
package com.bradaza.appsecurity.core.utils.packages;

public class PackagesLoadEvent {
}
