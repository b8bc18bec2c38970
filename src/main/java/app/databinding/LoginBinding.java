/*
 * Binds the sign-in layout, whose root is a ViewFlipper, to typed fields. inflate and bind hand
 * the root to the private constructor, which looks up every field once by id. Since findViewById
 * searches the whole tree, controls on flipper pages that are not showing are bound too. getRoot
 * and viewFlipper return the same view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewbinding.ViewBinding;

import com.dortevia.dortevia.R;

/** View binding of the sign-in layout {@code res/layout/login.xml} (LoginFragment). */
public final class LoginBinding implements ViewBinding {

    private final ViewFlipper rootView;
    /**
     * Same object as rootView, exposed as a public field.
     */
    public final ViewFlipper viewFlipper;
    public final EditText username;
    public final ImageView btnRemoveUsername;
    public final EditText password;
    public final ImageView btnRemovePassword;
    public final Button btnShowPassword;
    public final EditText confirmPassword;
    public final Button btnShowConfirmPassword;
    public final LinearLayout rememberMeLayout;
    public final CheckBox rememberMeCheckbox;
    public final Button btnLogin;
    public final TextView btnForgotUsername;
    public final TextView btnForgotPassword;
    public final TextView btnRegister;
    public final TextView challengeQuestion;
    public final EditText challengeAnswer;
    public final Button btnSubmitAnswer;
    public final TextView btnPrivacyPolicy;
    public final TextView btnTerms;
    public final TextView btnContactUs;

    /**
     * Each lookup runs once here. A field stays null if the layout has no view with that id, and a
     * view of another type throws ClassCastException at the assignment.
     */
    private LoginBinding(ViewFlipper rootView) {
        this.rootView = rootView;
        this.viewFlipper = rootView;
        this.username = rootView.findViewById(R.id.username);
        this.btnRemoveUsername = rootView.findViewById(R.id.rl_clear);
        this.password = rootView.findViewById(R.id.iet_password);
        this.btnRemovePassword = rootView.findViewById(R.id.iv_clear);
        this.btnShowPassword = rootView.findViewById(R.id.password_button);
        this.confirmPassword = rootView.findViewById(R.id.iet_confirm_password);
        this.btnShowConfirmPassword = rootView.findViewById(R.id.confirm_password_button);
        this.rememberMeLayout = rootView.findViewById(R.id.remember_me_layout);
        this.rememberMeCheckbox = rootView.findViewById(R.id.remember_me_checkbox);
        this.btnLogin = rootView.findViewById(R.id.buttonLogin);
        this.btnForgotUsername = rootView.findViewById(R.id.textViewForgotUsername);
        this.btnForgotPassword = rootView.findViewById(R.id.textViewForgotPassword);
        this.btnRegister = rootView.findViewById(R.id.buttonRegisterLink);
        this.challengeQuestion = rootView.findViewById(R.id.challenge_question);
        this.challengeAnswer = rootView.findViewById(R.id.iet_challenge_answer);
        this.btnSubmitAnswer = rootView.findViewById(R.id.buttonChallengeAnswerContinue);
        this.btnPrivacyPolicy = rootView.findViewById(R.id.textViewPrivacyPolicy);
        this.btnTerms = rootView.findViewById(R.id.textViewTerms);
        this.btnContactUs = rootView.findViewById(R.id.textViewContactUs);
    }

    @Override
    public ViewFlipper getRoot() {
        return rootView;
    }

    public static LoginBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from parent without
        // attaching; the attach is then done once, explicitly, below.
        View root = inflater.inflate(R.layout.login, parent, false);
        // attachToParent set to true needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoginBinding bind(View rootView) {
        // The cast requires rootView to be the layout's ViewFlipper; any other view throws
        // ClassCastException.
        return new LoginBinding((ViewFlipper) rootView);
    }
}
