package com.dortevia.dortevia.util.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The values for the direction of the flex items.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FlexDirection {
  /**
   * The flex items are laid out in the direction as the text direction along each row. If the
   * layout direction is right-to-left, then the start is right side. When the text direction is
   * left-to-right, the start is the left side.
   */
  int ROW = 0;

  /**
   * The flex items are laid out in the opposite direction as the text direction along each row.
   */
  int ROW_REVERSE = 1;

  /**
   * The flex items are laid out vertically.
   */
  int COLUMN = 2;

  /**
   * The flex items are laid out vertically but in the reverse order.
   */
  int COLUMN_REVERSE = 3;
}
