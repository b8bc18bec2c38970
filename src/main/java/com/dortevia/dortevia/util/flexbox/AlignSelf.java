package com.dortevia.dortevia.util.flexbox;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The values for the alignment of a single flex item in the cross axis.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AlignSelf {

  /** Use the alignment of the parent. */
  int AUTO = -1;

  /** Place items at the start of the flexbox. */
  int FLEX_START = 0;

  /** Flex items are brought to the end of the flexbox. */
  int FLEX_END = 1;

  /** Place items to the center of the flexbox. */
  int CENTER = 2;

  /** Items are aligned such as their baselines align. */
  int BASELINE = 3;

  /**
   * Stretch items to occupy the remaining space as much as possible in the cross axis of the
   * flexbox.
   */
  int STRETCH = 4;
}
