/*
 * Abstract binding for a login and search layout that exposes its views as public final fields and
 * declares no binding variables or setters, so callers drive these views directly. Two inflate
 * overloads build the layout from a fixed resource id, optionally attaching it to a parent, and
 * cast the result to this type.
 */
package app.helpcenter.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class LoginBinding extends ViewDataBinding {

    public final LinearLayout contentLayout;
    public final ImageView applicable;
    public final ImageView arrow;
    public final ImageView back;
    public final TextView brandTitle;
    public final TextView cancel1;
    public final TextView cancel2;
    public final EditText city;
    public final LinearLayout clButtons;
    public final TextView disneyLabelsToolTip;
    public final TextView editTextToolTip;
    public final TextView errerorTextEditText;
    public final TextView fromDate;
    public final RelativeLayout fromDummyLayout;
    public final TextView fromErrText;
    public final TextView fromHeader;
    public final TextView fromPadding;
    public final Button loginBtn;
    public final ViewSwitcher loginSwitcher;
    public final TextView memberNameHeader;
    public final EditText memberNumber;
    public final TextView memberNumberTackText;
    public final CheckBox remember;
    public final LinearLayout rememberLayout;
    public final TextView rememberText;
    public final Button searchBtn;
    public final EditText searchText;

    /**
     * Views are assigned by position, and many parameters share a type, so a caller that swaps two
     * TextView or EditText arguments still compiles but binds the wrong view to a field.
     */
    protected LoginBinding(Object libDatabinding, View view, int localFieldCount, LinearLayout layout, ImageView imageView, ImageView imageView1, ImageView imageView2, TextView textView, TextView textView1, TextView textView2, EditText editText, LinearLayout linearLayout, TextView textView3, TextView textView4, TextView textView5, TextView textView6, RelativeLayout relativeLayout, TextView textView7, TextView textView8, TextView textView9, Button button, ViewSwitcher viewSwitcher, TextView textView10, EditText editText2, TextView textView11, CheckBox checkbox, LinearLayout linearLayout2, TextView textView12, Button button2, EditText editText3) {
        super(libDatabinding, view, localFieldCount);
        this.contentLayout = layout;
        this.applicable = imageView;
        this.arrow = imageView1;
        this.back = imageView2;
        this.brandTitle = textView;
        this.cancel1 = textView1;
        this.cancel2 = textView2;
        this.city = editText;
        this.clButtons = linearLayout;
        this.disneyLabelsToolTip = textView3;
        this.editTextToolTip = textView4;
        this.errerorTextEditText = textView5;
        this.fromDate = textView6;
        this.fromDummyLayout = relativeLayout;
        this.fromErrText = textView7;
        this.fromHeader = textView8;
        this.fromPadding = textView9;
        this.loginBtn = button;
        this.loginSwitcher = viewSwitcher;
        this.memberNameHeader = textView10;
        this.memberNumber = editText2;
        this.memberNumberTackText = textView11;
        this.remember = checkbox;
        this.rememberLayout = linearLayout2;
        this.rememberText = textView12;
        this.searchBtn = button2;
        this.searchText = editText3;
    }

    public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses the default component registered with DataBindingUtil.
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object libDatabinding) {
        // With attachToParent true the root is added to parent; with false, parent only supplies
        // layout parameters and the caller adds the root. The cast fails with ClassCastException
        // if the layout maps to a different binding class.
        return (LoginBinding) ViewDataBinding.inflateInternal(inflater, 2131558614, parent, attachToParent, libDatabinding);
    }
}
