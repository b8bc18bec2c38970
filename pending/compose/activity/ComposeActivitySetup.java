/*
 * Puts Compose content into a ComponentActivity. If the activity's content container already
 * starts with a ComposeView, that view is reused and given the new parent context and content.
 * Otherwise a new ComposeView is built, the decor view is given lifecycle, ViewModel store and
 * saved-state owners, and the new view becomes the content view. The owners are set before
 * setContentView, so they are already on the decor view when the new view is attached.
 */
package compose.activity;

import V5.p_2;

import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.CompositionContext;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;

import ui.resource.SavedStateOwnerHolder;

public abstract class ComposeActivitySetup {
    /**
     * Wrap-content width and height (-2 is ViewGroup.LayoutParams.WRAP_CONTENT), used only for a
     * newly created view.
     */
    private static final ViewGroup.LayoutParams defaultLayoutParams = new ViewGroup.LayoutParams(-2, -2);

    /**
     * When bit 0 of defaultMask is set, parent is replaced by null before delegating; marker is
     * never read.
     */
    public static void setComposeContent$default(ComponentActivity activity, CompositionContext parent, p_2 content, int defaultMask, Object marker) {
        if ((defaultMask & 1) != 0) {
            parent = null;
        }
        setComposeContent(activity, parent, content);
    }

    public static final void setComposeContent(ComponentActivity activity, CompositionContext parent, p_2 content) {
        ComposeView composeView;
        View decorView = activity.getWindow().getDecorView();
        // Only the first child of the container is checked; any other kind of child leads to a new
        // ComposeView.
        View childAt = ((ViewGroup) decorView.findViewById(16908290)).getChildAt(0);
        if (childAt instanceof ComposeView) {
            composeView = (ComposeView) childAt;
        } else {
            composeView = null;
        }
        if (composeView != null) {
            composeView.setParentCompositionContext(parent);
            composeView.setContent(content);
            return;
        }
        ComposeView composeView2 = new ComposeView(activity, null, 0, 6, null);
        composeView2.setParentCompositionContext(parent);
        composeView2.setContent(content);
        ensureViewTreeOwners(activity);
        activity.setContentView(composeView2, defaultLayoutParams);
    }

    /**
     * Each owner is set only when none is present yet, so owners placed earlier are kept.
     */
    private static final void ensureViewTreeOwners(ComponentActivity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (ViewTreeLifecycleOwner.get(decorView) == null) {
            ViewTreeLifecycleOwner.set(decorView, activity);
        }
        if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
            ViewTreeViewModelStoreOwner.set(decorView, activity);
        }
        if (SavedStateOwnerHolder.get(decorView) == null) {
            SavedStateOwnerHolder.set(decorView, activity);
        }
    }
}
