/*
 * Empty interface; HttpRequest keeps an optional instance of it.
 */
package com.elterio.carp;

public interface ProgressListener {

}
