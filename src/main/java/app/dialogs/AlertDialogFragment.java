/*
 * Shows an error-style dialog fragment whose layout id is chosen per instance and whose close
 * text, optional positive button and messages come from a Bundle. newInstance sets the layout id
 * and buildArguments packs the bundle. onCreateView then onViewCreated inflate the layout, bind
 * the buttons and fill the message list, in that order, because adding messages needs the inflater
 * saved in onCreateView. Each line of a message becomes its own item view. A button click runs its
 * callback, if any, then dismisses.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dialogs.ErrorDialogMessageItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint warning about how this fragment is built; its layout id is kept per instance
 * and in saved state.
 */
@SuppressLint("ValidFragment")
public class AlertDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set per instance by newInstance and kept in saved state, so a recreated instance keeps its
     * own layout.
     */
    private int layoutId;
    private Button closeButton, positiveButton;
    private LinearLayout messageContainer;

    /**
     * Set by the caller after creation and not saved, so a fragment rebuilt by the system has no
     * listeners and its buttons only dismiss.
     */
    private ClickCallback closeListener, positiveListener;
    /**
     * Kept from onCreateView so that addMessages can inflate item views afterwards.
     */
    private LayoutInflater inflater;
    private boolean compact = false;

    /**
     * Sets the field directly rather than through arguments; onSaveInstanceState carries the value
     * across recreation.
     */
    public static AlertDialogFragment newInstance(int LayoutId) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.layoutId = LayoutId;
        return fragment;
    }


    /**
     * Reads each id through getActivity(), so the fragment must be attached; strings that are null
     * or empty are dropped before addMessages runs.
     */
    private void addMessagesFromResources(int... messageIds) {
        List<String> messages = new ArrayList<>();

        for (int id : messageIds) {
            String message = getActivity().getString(id);
            if (!TextUtils.isEmpty(message)) {
                messages.add(message);
            }
        }

        addMessages(messages.toArray(new String[0]));
    }

    private void addMessages(String... messages) {
        for (String message : messages) {
            // A message containing line breaks becomes one item per non-empty line: "A\n\nB"
            // splits into "A", "", "B" and adds two items, A and B. A message without "\n" is
            // added whole, even when it is empty.
            if (message.contains("\n")) {
                String[] split = message.split("\n");
                for (String s : split) {
                    if (!TextUtils.isEmpty(s)) {
                        ErrorDialogMessageItem item;
                        if (compact) {
                            // inflate with attachToRoot false returns the item itself, which
                            // addView then attaches; the cast needs the layout's root view to be
                            // an ErrorDialogMessageItem.
                            item = (ErrorDialogMessageItem) inflater.inflate(R.layout.dialog_error_message_item_compact, messageContainer, false);
                        } else {
                            item = (ErrorDialogMessageItem) inflater.inflate(R.layout.dialog_error_message_item, messageContainer, false);
                        }
                        item.setMessage(s);
                        messageContainer.addView(item);
                    }
                }
            } else {
                ErrorDialogMessageItem item;
                if (compact) {
                    item = (ErrorDialogMessageItem) inflater.inflate(R.layout.dialog_error_message_item_compact, messageContainer, false);
                } else {
                    item = (ErrorDialogMessageItem) inflater.inflate(R.layout.dialog_error_message_item, messageContainer, false);
                }
                item.setMessage(message);
                messageContainer.addView(item);
            }
        }
    }


    public void setCloseButtonText(CharSequence text) {
        // will call setText(CharSequence, TextView.BufferType.NORMAL)
        closeButton.setText(text);
    }

    public void setCloseListener(ClickCallback listener) {
        closeListener = listener;
    }

    public void setPositiveListener(ClickCallback listener) {
        positiveListener = listener;
    }


    @Override
    public void onClick(View v) {
        // Any exception from a callback or from dismiss is reported to Crashlytics with class and
        // method keys and then swallowed; if the callback throws, dismiss is skipped and the
        // dialog stays up.
        try {
            switch (v.getId()) {
                case R.id.close_button:
                    if (closeListener != null) {
                        closeListener.onClick();
                    }

                    dismiss();
                    break;
                case R.id.positive_button:
                    if (positiveListener != null) {
                        positiveListener.onClick();
                    }
                    dismiss();

                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "DorteViaAlertDialogFragment");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "onClick");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system rebuilds the fragment without newInstance, so layoutId is read back here; the
        // current value is used when the key is absent.
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt("layoutId", layoutId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("layoutId", layoutId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        View mDialogView;
        try {
            // If layoutId names no layout resource, the NotFoundException is caught and the
            // default error popup layout is inflated instead.
            mDialogView = inflater.inflate(layoutId, container, false);
        } catch (Resources.NotFoundException notFoundException) {
            mDialogView = inflater.inflate(R.layout.dialog_error_dialog_popup, container, false);

        }

        return mDialogView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the bundle written by buildArguments; the key strings here, including
        // "positiveBtnTest", must match the ones written there.
        Bundle bundle = getArguments();

        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        positiveButton = view.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(this);
        messageContainer = view.findViewById(R.id.error_message_container);
        if (bundle != null) {
            // The positive button is made visible only when showPositiveBtn is true; otherwise it
            // keeps the visibility set in the layout.
            if (bundle.getBoolean("showPositiveBtn")) {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(bundle.getString("positiveBtnTest"));
            }
        }
        setCloseButtonText(bundle.getString("closeButtonText"));

        if (bundle.getBoolean("isMessageFromResourceID")) {
            int[] messages = bundle.getIntArray("messageIntArray");
            addMessagesFromResources(messages);
        } else {
            String[] messages = bundle.getStringArray("messageStringArray");
            addMessages(messages);
        }


    }

    /**
     * Returns a new bundle without attaching it; it must be set as this fragment's arguments
     * before onViewCreated runs, or the dialog cannot read it.
     */
    public Bundle buildArguments(String closeButtonText, boolean isMessageFromResourceId, boolean showPositiveBtn, String positiveBtnText, int[] messageIntArray, String[] messageStringArray) {

        Bundle bundle = new Bundle();
        try {
            bundle.putString("closeButtonText", closeButtonText);
            bundle.putBoolean("isMessageFromResourceID", isMessageFromResourceId);
            bundle.putBoolean("showPositiveBtn", showPositiveBtn);
            bundle.putString("positiveBtnTest", positiveBtnText);
            bundle.putIntArray("messageIntArray", messageIntArray);
            bundle.putStringArray("messageStringArray", messageStringArray);

        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().setCustomKey("class_name", "DorteViaAlertDialogFragment");
            FirebaseCrashlytics.getInstance().setCustomKey("fun_name", "getBundle");
            FirebaseCrashlytics.getInstance().recordException(exception);
            Log.e("DorteViaAlertDialogFragment", "error occurred at " + exception.getMessage());
        }
        return bundle;
    }

    public interface ClickCallback {
        void onClick();
    }


}
