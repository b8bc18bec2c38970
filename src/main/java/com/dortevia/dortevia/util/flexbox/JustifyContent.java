package com.dortevia.dortevia.util.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The values for the distribution of flex items along the main axis.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface JustifyContent {
  /** Items are packed toward the start line. */
  int FLEX_START = 0;

  /** Items are packed toward the end line. */
  int FLEX_END = 1;

  /** Items are centered along the line. */
  int CENTER = 2;

  /** Items are evenly distributed in the line, with first item is on the start line and last item is on the end line. */
  int SPACE_BETWEEN = 3;

  /** Items are evenly distributed in the line with equal space around each item */
  int SPACE_AROUND = 4;

  /** Items are evenly distributed in the line with equal space around both sides */
  int SPACE_EVENLY = 5;

  /** Items are evenly distributed in the line with even left space and close right space */
  int LEFT_SPACE_EVENLY = 6;
}
