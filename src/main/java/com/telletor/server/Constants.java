/*
 * Declares an empty final class with no members.
 */
package com.telletor.server;

public final class Constants
{
}
