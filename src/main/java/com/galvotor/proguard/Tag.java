/*
 * Empty marker interface with no members.
 */
package com.galvotor.proguard;

public interface Tag {
}
