/*
 * Binds the instruction screen: four text views show the matching strings from a
 * HelpCenterInstructionFragmentArgs object. setArgs marks bit 1 and requests a rebind.
 * executeBindings then copies all four strings at once, so a partial update is not possible. The
 * two buttons are located here, but this binding gives them no text or behaviour.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortevia.dortevia.R;

import instructionnav.HelpCenterInstructionFragmentArgs;

/**
 * Binding of help_center_instruction: shows the header, description and the mobile and desktop
 * instructions from the screen's arguments, above the two link buttons.
 */
public class HelpCenterInstructionBinding extends ViewDataBinding {
    public final TextView header;
    public final TextView description;
    public final TextView mobileInstruction;
    public final TextView desktopInstruction;
    public final Button primaryButton;
    public final Button secondaryButton;
    @Nullable
    protected HelpCenterInstructionFragmentArgs mArgs;
    /** Bit 1 is the arguments, bit 2 a full rebind. */
    private long dirtyFlags = -1;

    protected HelpCenterInstructionBinding(View root) {
        // Zero observed local fields: the arguments are a plain value, so only setArgs can trigger
        // a redraw, and onFieldChange always returns false.
        super((Object) null, root, 0);
        header = root.findViewById(R.id.header);
        description = root.findViewById(R.id.description);
        mobileInstruction = root.findViewById(R.id.mobile_instruction);
        desktopInstruction = root.findViewById(R.id.desktop_instruction);
        // executeBindings never touches primaryButton or secondaryButton, so their text and click
        // handling must come from the layout or from the caller.
        primaryButton = root.findViewById(R.id.primary_button);
        secondaryButton = root.findViewById(R.id.secondary_button);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static HelpCenterInstructionBinding inflate(@NonNull LayoutInflater inflater) {
        return new HelpCenterInstructionBinding(inflater.inflate(R.layout.help_center_instruction, null, false));
    }

    /**
     * A new args object must be passed through here. Changing the old object in place sets no flag
     * and redraws nothing.
     */
    public void setArgs(@Nullable HelpCenterInstructionFragmentArgs args) {
        mArgs = args;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        requestRebind();
    }

    @Nullable
    public HelpCenterInstructionFragmentArgs getArgs() {
        return mArgs;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The type alone decides the match, and variableId is ignored. A null value is not an
        // instance, so it returns false.
        if (variable instanceof HelpCenterInstructionFragmentArgs) {
            setArgs((HelpCenterInstructionFragmentArgs) variable);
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
            dirtyFlags = 0;
        }
        HelpCenterInstructionFragmentArgs args = mArgs;
        // Only two bits exist here, so the mask is 3 rather than 7. Bit 2 is the full-rebind bit
        // that invalidateAll sets.
        if ((flags & 3) != 0) {
            // When args is null, each of the four texts is set to null, which empties the view
            // instead of keeping the old text.
            header.setText(args != null ? args.getHeader() : null);
            description.setText(args != null ? args.getDescription() : null);
            mobileInstruction.setText(args != null ? args.getMobileInstruction() : null);
            desktopInstruction.setText(args != null ? args.getDesktopInstruction() : null);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-rebind bit here is 2, unlike the sibling bindings where it is 4. Any new
            // input must take the next free bit, which is 4.
            dirtyFlags = 2;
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
