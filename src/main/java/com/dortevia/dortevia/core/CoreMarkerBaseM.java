/*
 * Empty abstract type with no fields, methods or constructors declared.
 */
package com.dortevia.dortevia.core;

public abstract class CoreMarkerBaseM {
}
