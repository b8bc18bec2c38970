package com.dortevia.dortevia.ui;

/**
 * Member-less marker type that tags implementing classes without adding behaviour.
 */
public interface HomeActionMarker {
}
