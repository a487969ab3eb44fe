/*
 * Declares an empty final class with no members or behavior.
 */
package com.ipaulpro.afilechooser;

public final class Manifest {
}
