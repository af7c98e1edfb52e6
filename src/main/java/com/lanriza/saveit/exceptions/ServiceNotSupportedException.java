/*
 * Checked exception with no extra state, so callers must catch or declare it.
 */
package com.lanriza.saveit.exceptions;

public class ServiceNotSupportedException extends Exception {
}
