/*
 * Abstract binding for the question-and-answer item layout: it holds final references to the
 * layout's views, the Faq view model and the QnaCallback, and leaves setModel and setCallback to a
 * subclass. The static inflate methods build the layout from a fixed resource id with no parent
 * and cast whatever binding the data binding component returns to this type.
 */
package app.helpcenter.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortevia.dortevia.helpCenter.view.helpCenterQnA.HelpCenterQnAFragment;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import app.faq.Faq;

public abstract class QnaItemBinding extends ViewDataBinding {

    public final CVSHelveticaTextView answerText;
    public final ImageView arrowImage;
    public final Button button;
    public final CVSHelveticaTextView content;
    public final CVSHelveticaEditText editText;
    public final LinearLayout editTextLayout;
    public final CVSHelveticaTextView editTextRequired;
    public final RelativeLayout jbiRules;
    public final CVSHelveticaTextView jbiRules1;
    public final CVSHelveticaTextView jbiRules2;
    public final CVSHelveticaTextView jbiRules3;
    public final RelativeLayout jbiRulesLayout;
    public final LinearLayout jbiRulesLayoutContent;
    public final CVSHelveticaTextView jbiRulesText;
    public final LinearLayout jbiText;
    public final CVSHelveticaTextView jbiText1;
    public final LinearLayout layout;
    public final CheckBox qnaCheckboxInvalid;
    public final CheckBox qnaCheckboxValid;
    public final ImageView qnaImage;
    public final CVSHelveticaTextView qnaText;
    /**
     * Current model, read by the subclass on each rebind; null until setModel is called.
     */
    protected Faq viewModel;
    /**
     * Callback handed to the answer text when it is bound; null until setCallback is called.
     */
    protected HelpCenterQnAFragment.QnaCallback qnaCallback;

    /**
     * Views are assigned strictly by parameter position, and many parameters share a type, so
     * swapping two arguments still compiles but wires the wrong view to a field.
     */
    protected QnaItemBinding(Object libDatabinding, View view, int localFieldCount, CVSHelveticaTextView answerText, ImageView imageView, Button button, CVSHelveticaTextView textView, CVSHelveticaEditText editText, LinearLayout editTextLayout, CVSHelveticaTextView editTextRequired, RelativeLayout jbiRules, CVSHelveticaTextView jbiRules1, CVSHelveticaTextView jbiRules2, CVSHelveticaTextView jbiRules3, RelativeLayout jbiRulesLayout, LinearLayout jbiRulesLayoutContent, CVSHelveticaTextView jbiRulesText, LinearLayout jbiText, CVSHelveticaTextView jbiText1, LinearLayout layout, CheckBox qnaCheckboxInvalid, CheckBox qnaCheckboxValid, ImageView qnaImage, CVSHelveticaTextView qnaText) {
        super(libDatabinding, view, localFieldCount);
        this.answerText = answerText;
        this.arrowImage = imageView;
        this.button = button;
        this.content = textView;
        this.editText = editText;
        this.editTextLayout = editTextLayout;
        this.editTextRequired = editTextRequired;
        this.jbiRules = jbiRules;
        this.jbiRules1 = jbiRules1;
        this.jbiRules2 = jbiRules2;
        this.jbiRules3 = jbiRules3;
        this.jbiRulesLayout = jbiRulesLayout;
        this.jbiRulesLayoutContent = jbiRulesLayoutContent;
        this.jbiRulesText = jbiRulesText;
        this.jbiText = jbiText;
        this.jbiText1 = jbiText1;
        this.layout = layout;
        this.qnaCheckboxInvalid = qnaCheckboxInvalid;
        this.qnaCheckboxValid = qnaCheckboxValid;
        this.qnaImage = qnaImage;
        this.qnaText = qnaText;
    }

    public static QnaItemBinding inflate(LayoutInflater inflater) {
        // Uses the default component registered with DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static QnaItemBinding inflate(LayoutInflater inflater, Object libDatabinding) {
        // With no parent and attach false the caller must add the root view itself; the cast
        // throws ClassCastException if this layout yields a different binding class.
        return (QnaItemBinding) ViewDataBinding.inflateInternal(inflater, 2131558587, null, false, libDatabinding);
    }

    public abstract void setModel(Faq model);

    public abstract void setCallback(HelpCenterQnAFragment.QnaCallback callback);
}
