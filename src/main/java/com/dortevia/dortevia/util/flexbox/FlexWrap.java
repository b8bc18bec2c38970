package com.dortevia.dortevia.util.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The values for the wrapping setting of the flex items.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FlexWrap {
  /** The flexbox is single-line. */
  int NOWRAP = 0;
  /** The flexbox is multi-lined. */
  int WRAP = 1;
  /** The flexbox is multi-lined but in the reverse order. */
  int WRAP_REVERSE = 2;
}
