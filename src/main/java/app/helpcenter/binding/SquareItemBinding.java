/*
 * Abstract binding for the square tile layout: it holds the tile's image, name text and root
 * layout, plus the CategoryEntry model and PromoListener presenter that the subclass reads when
 * binding and on clicks. The layout is inflated with no parent from a fixed resource id.
 */
package app.helpcenter.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortevia.dortevia.helpCenter.view.util.SquareRelativeLayout;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import app.faq.CategoryEntry;
import app.helpcenter2.PromoListener;

public abstract class SquareItemBinding extends ViewDataBinding {

    public final ImageView itemRoot;
    public final CVSHelveticaTextView name;
    public final SquareRelativeLayout root;
    /**
     * Both fields stay null until the matching setter runs.
     */
    protected PromoListener presenter;
    protected CategoryEntry model;

    protected SquareItemBinding(Object libDatabinding, View view, int localFieldCount, ImageView imageView, CVSHelveticaTextView textView, SquareRelativeLayout squareRelativeLayout) {
        super(libDatabinding, view, localFieldCount);
        this.itemRoot = imageView;
        this.name = textView;
        this.root = squareRelativeLayout;
    }

    public static SquareItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static SquareItemBinding inflate(LayoutInflater inflater, Object libDatabinding) {
        return (SquareItemBinding) ViewDataBinding.inflateInternal(inflater, 2131558588, null, false, libDatabinding);
    }

    public abstract void setModel(CategoryEntry model);

    public abstract void setPresenter(PromoListener presenter);
}
