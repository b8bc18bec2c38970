/*
 * Binds the FAQ list screen's views and keeps only the loader tied to data, following the view
 * model's isLoading value. setViewModel marks bit 2, and changes to the observed isLoading value
 * mark bit 1 through onFieldChange. In both cases executeBindings re-registers that value and
 * shows or hides the loader. errorText and faq are found here, but the binding never writes to
 * them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.helpCenter.viewmodel.HelpCenterViewModel;
import com.dortevia.dortevia.ui.dornevio.EvnoRoProgressDialogView;

/**
 * Binding of fragment_help_center_qna: the FAQ list, the error text and the loader, which
 * follows the view model's isLoading.
 */
public class FragmentHelpCenterQnaBinding extends ViewDataBinding {
    public final TextView errorText;
    public final RecyclerView faq;
    public final EvnoRoProgressDialogView loader;
    @Nullable
    protected HelpCenterViewModel mViewModel;
    /** Bit 1 is the observed isLoading field, bit 2 the view model, bit 4 a full rebind. */
    private long dirtyFlags = -1;

    protected FragmentHelpCenterQnaBinding(View root) {
        // The third argument reserves one observed local field. Slot 0 is the view model's
        // isLoading value.
        super((Object) null, root, 1);
        errorText = root.findViewById(R.id.error_text);
        faq = root.findViewById(R.id.faq);
        loader = root.findViewById(R.id.loader);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentHelpCenterQnaBinding inflate(@NonNull LayoutInflater inflater) {
        return new FragmentHelpCenterQnaBinding(inflater.inflate(R.layout.fragment_help_center_qna, null, false));
    }

    public void setViewModel(@Nullable HelpCenterViewModel viewModel) {
        mViewModel = viewModel;
        synchronized (this) {
            // This only marks the binding dirty. The isLoading value is not observed until
            // executeBindings registers it.
            dirtyFlags |= 2;
        }
        requestRebind();
    }

    @Nullable
    public HelpCenterViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variable instanceof HelpCenterViewModel) {
            setViewModel((HelpCenterViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the isLoading registration made in executeBindings. A change there sets bit 1,
        // and returning true tells the base class to schedule a rebind.
        if (localFieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        // The view model is copied once, so this pass reads one instance even if setViewModel runs
        // at the same time.
        HelpCenterViewModel viewModel = mViewModel;
        if ((flags & 7) != 0) {
            boolean loading = false;
            if (viewModel != null) {
                // Registering again on every pass moves the observer to the current view model's
                // value, which drops the one from a view model that was replaced.
                updateRegistration(0, viewModel.isLoading());
                Boolean value = viewModel.isLoading().get();
                // A null value counts as not loading. For example, null gives false and the loader
                // goes GONE, while TRUE makes it VISIBLE.
                loading = value != null && value;
            }
            // With no view model, loading stays false, so the loader is hidden rather than left in
            // its last state.
            loader.setVisibility(loading ? View.VISIBLE : View.GONE);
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
