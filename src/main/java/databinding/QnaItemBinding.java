/*
 * Binds one FAQ row from an observable Faq, plus a URL span converter used for the answer's links.
 * setFaq moves the single observer slot to the new Faq, so the Faq's own change notifications come
 * back through onFieldChange as bit 1. executeBindings then rewrites the whole row from the Faq's
 * getters: the question, whether the answer is expanded, the thumbnail and the three-way feedback
 * state. Nothing is drawn without a Faq, and the answer text also needs a converter.
 */
package databinding;

import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortevia.dortevia.R;

import app.faq.Faq;
import app.view.SpanReplacer;
import app.view.ViewBindings;

/**
 * Binding of qna_item, one FAQ row: the question, and while the Faq is expanded its answer (links
 * routed through the span converter), the video thumbnail, and the "was this helpful" feedback with
 * its comment box. The Faq is observed, so its changes redraw the row.
 */
public class QnaItemBinding extends ViewDataBinding {
    public final LinearLayout questionLayout;
    public final TextView questionText;
    public final LinearLayout answerLayout;
    public final TextView answerText;
    public final ImageView videoThumbnail;
    public final LinearLayout feedbackLayout;
    public final CompoundButton yesOption;
    public final CompoundButton noOption;
    public final LinearLayout commentLayout;
    public final EditText feedbackDesc;
    public final Button submitButton;
    public final LinearLayout submittedLayout;
    public final TextView thanksFeedback;
    @Nullable
    protected Faq mFaq;
    @Nullable
    protected SpanReplacer.SpanConverter<URLSpan, URLSpan> mUrlSpanConverter;
    /** Bit 1 is the observed Faq, bit 2 the span converter, bit 4 a full rebind. */
    private long dirtyFlags = -1;

    protected QnaItemBinding(View root) {
        // One observed local field is reserved. Slot 0 holds the Faq passed to setFaq.
        super((Object) null, root, 1);
        questionLayout = root.findViewById(R.id.question_layout);
        questionText = root.findViewById(R.id.question_text);
        answerLayout = root.findViewById(R.id.answer_layout);
        answerText = root.findViewById(R.id.answer_text);
        videoThumbnail = root.findViewById(R.id.video_thumbnail);
        feedbackLayout = root.findViewById(R.id.feedback_layout);
        yesOption = root.findViewById(R.id.yes_option);
        noOption = root.findViewById(R.id.no_option);
        commentLayout = root.findViewById(R.id.comment_layout);
        feedbackDesc = root.findViewById(R.id.feedback_desc);
        submitButton = root.findViewById(R.id.submit_button);
        submittedLayout = root.findViewById(R.id.submitted_layout);
        thanksFeedback = root.findViewById(R.id.thanks_feedback);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static QnaItemBinding inflate(@NonNull LayoutInflater inflater) {
        return new QnaItemBinding(inflater.inflate(R.layout.qna_item, null, false));
    }

    public void setFaq(@Nullable Faq faq) {
        // The registration comes before the field is stored, so the previous Faq stops notifying
        // this row. Passing null simply removes the observer.
        updateRegistration(0, faq);
        mFaq = faq;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        requestRebind();
    }

    @Nullable
    public Faq getFaq() {
        return mFaq;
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
        // The runtime type picks the setter, and variableId is not read. A null value matches
        // neither check, so it returns false.
        if (variable instanceof Faq) {
            setFaq((Faq) variable);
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
        // A change notification from the registered Faq sets bit 1. Returning true asks the base
        // class to rebind, so toggling expanded or the feedback state redraws the row.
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
        Faq faq = mFaq;
        // With no Faq the flags are still cleared and every view keeps what it showed last. The
        // next setFaq raises bit 1 again.
        if ((flags & 7) == 0 || faq == null) {
            return;
        }
        ViewBindings.setSimpleHtml(questionText, faq.getQuestion());
        // The content description gets the raw question string, while the visible text is that
        // string rendered as HTML.
        questionLayout.setContentDescription(faq.getQuestion());
        // Only the answer layout's visibility follows expanded. The answer text below is set even
        // while the row is collapsed.
        ViewBindings.setVisible(answerLayout, faq.getExpanded());
        // With no converter the answer keeps its old text. A later setUrlSpanConverter raises bit
        // 2 and draws it.
        if (mUrlSpanConverter != null) {
            ViewBindings.setHtmlText(answerText, faq.getAnswer(), mUrlSpanConverter);
        }
        // The thumbnail shows only when showThumbnail is true and a URL exists. For example, true
        // with a null URL stays hidden.
        ViewBindings.setVisible(videoThumbnail, faq.getShowThumbnail() && faq.getThumbnailUrl() != null);
        // loadImage and openUrlOnClick run even when the thumbnail is hidden, and receive whatever
        // the Faq holds, null included.
        ViewBindings.loadImage(videoThumbnail, faq.getThumbnailUrl());
        ViewBindings.openUrlOnClick(videoThumbnail, faq.getEmbedUrl());
        // The feedback state gives three outcomes. If feedback is given, only the submitted layout
        // shows. If not given and No is selected, the feedback and comment layouts show. If
        // neither, only the feedback layout shows.
        ViewBindings.setVisible(feedbackLayout, !faq.isFeedbackGiven());
        ViewBindings.setVisible(commentLayout, faq.isNoSelected() && !faq.isFeedbackGiven());
        ViewBindings.setVisible(submittedLayout, faq.isFeedbackGiven());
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
