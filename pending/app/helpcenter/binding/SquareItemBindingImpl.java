/*
 * Binds a CategoryEntry and a PromoListener to a square grid tile: the entry's image and name fill
 * the tile, and a click on the tile root hands the current entry to the listener. Setters set
 * dirty bits under the lock and request a rebind; executeBindings then applies only the groups
 * whose bits are set.
 */
package app.helpcenter.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.ClickHandler;
import com.dortevia.dortevia.helpCenter.view.util.SquareRelativeLayout;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import app.view.ViewBindings;
import app.faq.CategoryEntry;
import app.helpcenter2.PromoListener;

public class SquareItemBindingImpl extends SquareItemBinding implements ClickHandler.ClickListener {

    /**
     * Bit 1 is the model, 2 the presenter and 4 a full rebind; the initial -1 is replaced by 4 in
     * markDirty.
     */
    private long dirtyFlags = -1;
    private final View.OnClickListener clickListener;

    public SquareItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, sViewsWithIds));
    }

    private SquareItemBindingImpl(DataBindingComponent libDatabinding, View view, Object[] varargs) {
        // Slot 0 is the tile root, slot 1 the name text and slot 2 the image.
        super(libDatabinding, view, 0, (ImageView) varargs[2], (CVSHelveticaTextView) varargs[1], (SquareRelativeLayout) varargs[0]);
        this.itemRoot.setTag(null);
        this.name.setTag(null);
        this.root.setTag(null);
        setRootTag(view);
        this.clickListener = new ClickHandler(this, 1);
        this.markDirty();
    }

    @Override
    public void setModel(CategoryEntry category) {
        this.model = category;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Bit 2 matches no mask in executeBindings, because onClick reads the presenter at click time.
     */
    @Override
    public void setPresenter(PromoListener listener) {
        this.presenter = listener;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(10);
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
        // Reads both fields on each click; a null entry is still passed on, and a null listener
        // drops the click.
        CategoryEntry category = model;
        PromoListener promoListener = presenter;
        if (promoListener != null) {
            promoListener.onItemClick(category);
        }
    }

    @Override
    protected void executeBindings() {
        long flags = 0;
        CategoryEntry category = this.model;
        String str2 = null;
        String str = null;
        String img = null;
        String alt = null;

        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Mask 5 is the model bit or the full-rebind bit. The value of getImage is loaded into
        // itemRoot and the value of getName becomes the name text; a null entry leaves both null.
        if ((flags & 5) != 0 && category != null) {
            img = category.getName();
            alt = category.getImage();
            str2 = img;
            str = alt;
        }

        if ((flags & 5) != 0) {
            ViewBindings.loadDorteviaImage(this.itemRoot, alt);
            this.name.setText(str2);
        }

        // Attached only on a full rebind, so the root gets its listener once.
        if ((flags & 4) != 0) {
            this.root.setOnClickListener(this.clickListener);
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
        return false;
    }

    /**
     * No untagged views are looked up by id for this layout.
     */
    private static final SparseIntArray sViewsWithIds = null;
}
