/*
 * Checked exception with no members, so callers must catch or declare it.
 */
package com.lormenix.splitserializer;

public class ParseException extends Exception {
}
