/*
 * Claims a touch gesture for its own scrolling only when the detector sees a mainly vertical drag,
 * so horizontal drags stay with child views. Each constructor builds the same detector and turns
 * off fading edges.
 */
package com.dortevia.dortevia.core.drug.pill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DashboardScrollView extends ScrollView {

  final private GestureDetector gestureDetector;

  public DashboardScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    setFadingEdgeLength(0);
  }

  public DashboardScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    setFadingEdgeLength(0);
  }

  public DashboardScrollView(Context context) {
    super(context);
    gestureDetector = new GestureDetector(context, new ScrollDirectionListener());
    setFadingEdgeLength(0);
  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent event) {
    // Interception needs both the ScrollView's own decision and a vertical verdict from the
    // detector; because of the short-circuit, the detector receives the event only when the first
    // is true.
    return super.onInterceptTouchEvent(event) && gestureDetector.onTouchEvent(event);
  }

    class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Example: distanceX 10 and distanceY 4 gives false, so a mostly horizontal drag is
            // not intercepted.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
  }
}
