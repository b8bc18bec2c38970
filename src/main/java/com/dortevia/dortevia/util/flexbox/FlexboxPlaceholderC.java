package com.dortevia.dortevia.util.flexbox;

/**
 * Empty placeholder type.
 */
public abstract class FlexboxPlaceholderC {
}
