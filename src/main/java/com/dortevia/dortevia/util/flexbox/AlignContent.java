package com.dortevia.dortevia.util.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The values for the distribution of lines when the flexbox has extra space in the cross axis.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AlignContent {
  /** Lines are packed toward the start of the flexbox. */
  int FLEX_START = 0;
  /** Lines are packed toward the end of the flexbox. */
  int FLEX_END = 1;
  /** Lines are packed toward the center of the flexbox. */
  int CENTER = 2;
  /** Lines are evenly distributed in the flexbox, with the first line at the start line. */
  int SPACE_BETWEEN = 3;
  /** Lines are evenly distributed in the flexbox, with half-size spaces at either end. */
  int SPACE_AROUND = 4;
  /** Lines are stretched to take up the remaining space. */
  int STRETCH = 5;
}
