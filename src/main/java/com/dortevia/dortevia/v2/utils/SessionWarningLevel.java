/*
 * Session warning stages; ordinal() follows the declared order, 0 through 2.
 */
package com.dortevia.dortevia.v2.utils;

public enum SessionWarningLevel {

        FIRST_WARNING,
        SECOND_WARNING,
        TIMEOUT
}
