/*
 * Abstract class with no members, so subclasses inherit nothing from it.
 */
package com.dortevia.dortevia;

public abstract class BaseCallbackHost {

}
