/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.dortevia.dortevia.ui;

public  abstract class AbstractUiBase {}
