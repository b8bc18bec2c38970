/*
 * Keeps an Animatable drawable's running state in step with a lifecycle owner. onStart and onStop
 * flip the started flag and re-apply it to the current drawable. Each image-load callback swaps
 * the drawable through replaceDrawable, which stops the outgoing animation, installs the new
 * drawable, then starts or stops it according to the flag. Subclasses only supply the storage
 * through getDrawable and setDrawable.
 */
package app.animation;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.imageloader.ImageLoadCallbacks;

public abstract class AnimatedDrawableTarget implements DrawableTarget, ImageLoadCallbacks, DefaultLifecycleObserver {

    /**
     * False until onStart runs, so a drawable that arrives before the owner has started is left
     * stopped.
     */
    private boolean started;

    public abstract Drawable getDrawable();
    public abstract void setDrawable(Drawable drawable);

    protected final void updateAnimation() {
        Drawable drawable = getDrawable();
        Animatable animatable = drawable instanceof Animatable ? (Animatable) drawable : null;
        // A null drawable fails the instanceof test too, so null and non-animated drawables are
        // both skipped.
        if (animatable == null) return;
        if (started) animatable.start();
        else animatable.stop();
    }

    protected final void replaceDrawable(Drawable drawable) {
        Drawable current = getDrawable();
        Animatable animatable = current instanceof Animatable ? (Animatable) current : null;
        // The old drawable is stopped before it is replaced so that its animation does not keep
        // running once it is no longer shown.
        if (animatable != null) animatable.stop();
        setDrawable(drawable);
        updateAnimation();
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        replaceDrawable(drawable);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        replaceDrawable(drawable);
    }

    @Override
    public void onLoadSucceeded(Drawable drawable) {
        replaceDrawable(drawable);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        started = true;
        updateAnimation();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        started = false;
        updateAnimation();
    }
}
