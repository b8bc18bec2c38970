/*
 * Finds the Compose layout node under a touch. Views registered through addView are held weakly,
 * so a collected view drops out of the search. hitTest picks the first registered view that passes
 * its checks, contains the raw touch point and last handled this same event. findLayoutNode then
 * converts the event, runs the reflectively found hitTest method on that view's root node, and
 * takes the node from the last hit entry.
 */
package com.lanvotro.instrument.internal;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.pointer.PointerInputEventData;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.a0_2;
import androidx.compose.ui.platform.AndroidComposeView;

import f.InternalApi;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.WeakHashMap;

//Hit tests the registered compose views to find the layout node under a touch
@SuppressLint("UnsafeOptInUsageError")
public final class TouchHitTester {

    //Reflection-found hit test method
    @InternalApi private final Method hitTestMethod;

    @InternalApi
    private LayoutNode findLayoutNode(MotionEvent event, final AndroidComposeView androidComposeView ) {

        // hitTestMethod is final and set only in the constructor, so if that lookup failed, every
        // call returns null here and hitTest never yields a result.
        if ( hitTestMethod == null ) return null;

        try {

            final LayoutNode rootNode = androidComposeView.getRoot();

            final androidx.compose.ui.node.u_2 hitResult = new androidx.compose.ui.node.u_2();

            final androidx.compose.ui.input.pointer.z_2 pointerEvent = new androidx.compose.ui.input.pointer.h_2().c( event, androidComposeView );

            // Only the first pointer of the converted event is used; a null conversion or an empty
            // pointer list gives no result.
            if ( pointerEvent == null || pointerEvent.b().isEmpty() ) return null;
            final PointerInputEventData pointerInputEventData = (PointerInputEventData) pointerEvent.b().iterator().next();

            final Long position = (Long) ReflectionUtils.b( pointerInputEventData, "position" );

            if ( !rootNode.isAttached() ) return null;

            hitTestMethod.invoke( rootNode, position, hitResult, true, true );

            Modifier.a_2 node = null;

            //Keep the last node that was hit
            final Iterator iterator = hitResult.iterator();
            // Example: with hits A, B and then C collected, node ends as C. No hits leaves it
            // null, so the method returns null.
            while ( iterator.hasNext() ) {
                node = (Modifier.a_2) iterator.next();
            }

            if ( node != null ) {

                a0_2 pointerInputNode = node.e1();
                if ( pointerInputNode != null ) {
                    return pointerInputNode.W0();
                }
            }

        } catch ( Throwable ignored ) {

        }

        // Also the result when any conversion, reflection or invoke step above throws.
        return null;
    }

    /**
     * Weak keys with no values act as a set of views, so adding a view twice keeps one entry.
     */
    private final WeakHashMap<AndroidComposeView,Void> views = new WeakHashMap<>();

    @InternalApi
    public final HitTestResult hitTest( MotionEvent event, final TouchState touchState, final boolean isTouchCoordinates ) {

        // Returns before any search whenever either touchState check holds or the context check
        // fails.
        if ( touchState.d() || touchState.e() || !instrumentContext.z() ) return null;

        //Find a shown compose view to search for nodes
        AndroidComposeView androidComposeView = null;

        for (final AndroidComposeView composeView : views.keySet() ) {
            if ( composeView == null || !composeView.c0() ) continue;
            if ( !composeView.isShown() ) continue;
            final float rawX = event.getRawX();
            final float rawY = event.getRawY();

            //Check if touch is within the bounds
            final int[] location = new int[2];
            composeView.getLocationOnScreen( location );

            final int x = location[0];
            final int y = location[1];

            final int viewWidth = composeView.getWidth();
            final int viewHeight = composeView.getHeight();

            // Edges are inclusive: a view at screen position 100,200 that is 300 wide and 400 high
            // accepts raw x from 100 to 400 and raw y from 200 to 600. The event-time check must
            // also pass, so an overlapping view that did not handle this event is passed over.
            if ( rawX >= x && rawX <= x + viewWidth && rawY >= y && rawY <= y + viewHeight &&
                isPreviousEvent( event, composeView ) ) {
                androidComposeView = composeView;
                break;
            }
        }

        if ( androidComposeView == null ) return null;

        //Hit test for the ui node
        LayoutNode node = findLayoutNode( event, androidComposeView );
        if ( node != null ) {
            return new HitTestResult( node, touchState, androidComposeView.hashCode(), isTouchCoordinates );
        }

        return null;
    }

    @InternalApi
    private static Method findHitTestMethod() {
        try {
            //Look for hit test function used by compose
            //hitTest-[7 dash, underscore or alphanumeric characters]$ui_release
            return ReflectionUtils.a( "hitTest-[-_a-zA-Z0-9]{7}\\$ui_release", LayoutNode.class );
        } catch ( final Throwable ignored ) {
        }
        // On any lookup failure the result is null, which turns off hit testing for this instance.
        return null;
    }

    public final void addView( final AndroidComposeView androidComposeView ) {
        views.put( androidComposeView, null );
    }

    private final InstrumentContext instrumentContext;

    public TouchHitTester(InstrumentContext instrumentContext) {
        this.instrumentContext = instrumentContext;
        hitTestMethod = findHitTestMethod();
    }

    //Checks that the event is the one the view handled last
    private static boolean isPreviousEvent( final MotionEvent event, final AndroidComposeView view ) {
        try {
            // Reads the view's previousMotionEvent field by reflection. If the read throws or
            // yields null, the exception is caught and the result is false; only event times are
            // compared.
            final MotionEvent previousEvent = (MotionEvent) ReflectionUtils.b( view, AndroidComposeView.class, new String[] {
                "previousMotionEvent",
            } );

            if ( event.getEventTime() == previousEvent.getEventTime() ) return true;

        } catch ( final Exception ignored ) {

        }

        return false;
    }
}
