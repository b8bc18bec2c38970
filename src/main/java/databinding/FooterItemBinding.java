/*
 * Holds the views of one footer row and redraws its text from two inputs: a category string and a
 * URL span converter. Each setter stores its value, sets its bit in dirtyFlags and requests a
 * rebind. executeBindings then takes all pending bits at once and renders the string as HTML
 * through ViewBindings. Both inputs must be set before the text appears, because nothing is drawn
 * while the converter is null.
 */
package databinding;

import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortevia.dortevia.R;

import app.view.SpanReplacer;
import app.view.ViewBindings;

/**
 * Binding of footer_item, the last row of a category's FAQ list: the category's footer (contact)
 * text as HTML, its links routed through the span converter.
 */
public class FooterItemBinding extends ViewDataBinding {
    public final TextView footerText;
    @Nullable
    protected String mCategory;
    @Nullable
    protected SpanReplacer.SpanConverter<URLSpan, URLSpan> mUrlSpanConverter;
    /** Bit 1 is the text, bit 2 the span converter, bit 4 a full rebind. */
    private long dirtyFlags = -1;

    protected FooterItemBinding(View root) {
        // The binding component is null and the count of observed local fields is 0, so no
        // observable is registered and onFieldChange has nothing to react to.
        super((Object) null, root, 0);
        footerText = root.findViewById(R.id.footer_text);
        setRootTag(root);
        // This overwrites the field's starting value of -1 with 4, the full-rebind bit, and
        // schedules the first executeBindings.
        invalidateAll();
    }

    @NonNull
    public static FooterItemBinding inflate(@NonNull LayoutInflater inflater) {
        return new FooterItemBinding(inflater.inflate(R.layout.footer_item, null, false));
    }

    /**
     * If this runs before the first bind, the pending flags become 4 | 1 = 5. Either way,
     * executeBindings sees a non-zero value under the mask 7.
     */
    public void setCategory(@Nullable String category) {
        mCategory = category;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        requestRebind();
    }

    @Nullable
    public String getCategory() {
        return mCategory;
    }

    public void setUrlSpanConverter(@Nullable SpanReplacer.SpanConverter<URLSpan, URLSpan> converter) {
        mUrlSpanConverter = converter;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        requestRebind();
    }

    @Nullable
    public SpanReplacer.SpanConverter<URLSpan, URLSpan> getUrlSpanConverter() {
        return mUrlSpanConverter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The setter is chosen only by the value's runtime type, and variableId is not read. A
        // null value matches neither check, so it returns false; clear a value through its setter
        // instead.
        if (variable instanceof String) {
            setCategory((String) variable);
            return true;
        }
        if (variable instanceof SpanReplacer.SpanConverter) {
            setUrlSpanConverter((SpanReplacer.SpanConverter<URLSpan, URLSpan>) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            // The flags are read and reset under the same lock, so a setter that runs during the
            // bind sets its bit again and causes another pass.
            dirtyFlags = 0;
        }
        // With a null converter the flags are still cleared and the old text stays. Setting a
        // converter later raises bit 2, which is inside the mask 7, so the text is drawn then.
        if ((flags & 7) != 0 && mUrlSpanConverter != null) {
            ViewBindings.setHtmlText(footerText, mCategory, mUrlSpanConverter);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
}
