/*
 * Checked exception carrying no message or fields of its own.
 */
package com.lormenix.splitserializer;

public class SerializationException extends Exception {
}
