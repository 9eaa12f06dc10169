/*
 * Declares an empty final class with no fields or methods.
 */
package com.telletor.resources;

public final class IdHolder {
}
