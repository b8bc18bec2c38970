/*
 * Binds a Promo item and a CategoryListener to a list row. Setters store the value, set a dirty
 * bit under the lock and request a rebind, and executeBindings copies the promo's icon, action
 * image, title and body text into the views. One click listener on the row, installed on the first
 * full rebind, reports the current promo to the current listener.
 */
package app.helpcenter.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import app.view.ViewBindings;
import app.faq.Promo;
import app.helpcenter2.CategoryListener;

public class HelpTopicItemBindingImpl extends ItemBindingBase implements ClickHandler.ClickListener {

    /**
     * Bit 1 is the presenter, 2 the item and 4 a full rebind; the initial -1 is replaced by 4 in
     * markDirty.
     */
    private long dirtyFlags = -1;
    private final LinearLayout contentLayout;
    private final View.OnClickListener clickListener;

    public HelpTopicItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, sViewsWithIds));
    }

    private HelpTopicItemBindingImpl(DataBindingComponent libDatabinding, View view, Object[] varargs) {
        // No observable slots are registered; slot 5 is the untagged view that sViewsWithIds maps
        // by id.
        super(libDatabinding, view, 0, (CVSHelveticaTextView) varargs[3], (ImageView) varargs[4], (ImageView) varargs[1], (LinearLayout) varargs[5], (CVSHelveticaTextView) varargs[2]);
        this.contentLayout = (LinearLayout) varargs[0];
        this.contentLayout.setTag(null);
        this.bodyText.setTag(null);
        this.actionImage.setTag(null);
        this.iconImage.setTag(null);
        this.titleText.setTag(null);
        setRootTag(view);
        // Click handler with id 1 that forwards row clicks to onClick.
        this.clickListener = new ClickHandler(this, 1);
        this.markDirty();
    }

    /**
     * No mask in executeBindings contains bit 1 alone, because onClick reads the presenter when
     * the click happens.
     */
    @Override
    public void setPresenter(CategoryListener listener) {
        this.presenter = listener;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setItem(Promo promo) {
        this.item = promo;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public final void onClick(int i, android.view.View view) {
        // Both fields are read at click time, so a later setItem or setPresenter takes effect
        // without a rebind. A null promo is still passed on; a null listener drops the click.
        CategoryListener l = presenter;
        Promo promo = item;
        if (l != null) {
            l.onItemClick(promo);
        }
    }

    @Override
    protected void executeBindings() {
        long flags = 0;
        Promo item = this.item;
        String str5 = null;
        String str4 = null;
        String str3 = null;
        String str = null;

        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Mask 6 is the item bit or the full-rebind bit. With a null item the four strings stay
        // null, so the texts are cleared and null goes to the image loader.
        if ((flags & 6) != 0 && item != null) {
            String icon = item.getIcon();
            String action = item.getAction();
            String title = item.getTitle();
            String body = item.getBodyCopy();
            str5 = icon;
            str4 = action;
            str3 = title;
            str = body;
        }

        // Runs only on a full rebind, so the listener is set once instead of on every item change.
        if ((flags & 4) != 0) {
            this.contentLayout.setOnClickListener(this.clickListener);
        }

        if ((flags & 6) != 0) {
            this.bodyText.setText(str);
            ViewBindings.loadDorteviaImage(this.actionImage, str4);
            ViewBindings.loadDorteviaImage(this.iconImage, str5);
            this.titleText.setText(str3);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int bindableId) {
        // Always false because no observable was registered.
        return false;
    }

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guideline, 5);
    }
}
