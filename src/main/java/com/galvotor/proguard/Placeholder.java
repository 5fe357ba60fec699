/*
 * Empty class with no members or behavior.
 */
package com.galvotor.proguard;

public class Placeholder {
}
