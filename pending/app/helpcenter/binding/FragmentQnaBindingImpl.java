/*
 * Binds a question-and-answer item to its layout through androidx data binding. A Faq model and a
 * QnaCallback are pushed into the views the base class holds, and a text watcher on the edit text
 * feeds the typed length back into the model. Setters and model property changes only set bits in
 * a shared dirtyFlags word under the instance lock and request a rebind. executeBindings later
 * snapshots and clears that word, then updates just the view groups whose masks overlap it. Bit
 * 256 makes every group re-evaluate, and the constructor sets it through markDirty so the first
 * pass fills every view.
 */
package app.helpcenter.binding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.ImageBindings;
import adapters.TextBindings;
import callback.TextWatcherHandler;
import com.dortevia.dortevia.R;
import com.dortevia.dortevia.helpCenter.view.helpCenterQnA.HelpCenterQnAFragment;
import com.dortevia.dortevia.views.CVSHelveticaEditText;
import com.dortevia.dortevia.views.CVSHelveticaTextView;
import compat.CompatResources;
import app.view.ViewBindings;
import app.faq.Faq;

public class FragmentQnaBindingImpl extends QnaItemBinding implements TextWatcherHandler.TextListener {

    /**
     * Bit 1 is the whole model, 2 the callback, 4 through 128 single model properties and 256 a
     * full rebind. The initial -1 sets every bit until the constructor's markDirty replaces it
     * with 256.
     */
    private long dirtyFlags = -1;
    private final LinearLayout shareLayout;
    private final FrameLayout qnaImageFrame;
    /**
     * Created with listener id 1 so edits reach onTextChanged; it is attached to editText only
     * during a full rebind.
     */
    private final TextBindings.TextWatcherAdapter editTextValue;

    public FragmentQnaBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Collects the 23 views of the inflated layout into an array; views without binding tags
        // are found by id through sViewsWithIds and land in slots 16 to 22.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 23, null, sViewsWithIds));
    }

    private FragmentQnaBindingImpl(DataBindingComponent libDatabinding, View view, Object[] varargs) {
        // One observable slot is reserved, filled by the Faq in setModel. Array slots are cast
        // positionally into the base constructor, so any change to the layout's indexes must be
        // matched here; slots 4 and 6 are kept only as fields of this class.
        super(libDatabinding, view, 1, (CVSHelveticaTextView) varargs[5], (ImageView) varargs[2], (Button) varargs[21], (CVSHelveticaTextView) varargs[13], (CVSHelveticaEditText) varargs[11], (LinearLayout) varargs[10], (CVSHelveticaTextView) varargs[19], (RelativeLayout) varargs[17], (CVSHelveticaTextView) varargs[18], (CVSHelveticaTextView) varargs[20], (CVSHelveticaTextView) varargs[22], (RelativeLayout) varargs[0], (LinearLayout) varargs[16], (CVSHelveticaTextView) varargs[3], (LinearLayout) varargs[1], (CVSHelveticaTextView) varargs[15], (LinearLayout) varargs[14], (CheckBox) varargs[9], (CheckBox) varargs[8], (ImageView) varargs[7], (CVSHelveticaTextView) varargs[12]);
        // Clears the binding tags left on the located views.
        this.answerText.setTag(null);
        this.arrowImage.setTag(null);
        this.content.setTag(null);
        this.editText.setTag(null);
        this.editTextLayout.setTag(null);
        this.shareLayout = (LinearLayout) varargs[4];
        this.shareLayout.setTag(null);
        this.qnaImageFrame = (FrameLayout) varargs[6];
        this.qnaImageFrame.setTag(null);
        this.jbiRulesLayout.setTag(null);
        this.jbiRulesText.setTag(null);
        this.jbiText.setTag(null);
        this.jbiText1.setTag(null);
        this.layout.setTag(null);
        this.qnaCheckboxInvalid.setTag(null);
        this.qnaCheckboxValid.setTag(null);
        this.qnaImage.setTag(null);
        this.qnaText.setTag(null);
        setRootTag(view);
        this.editTextValue = new TextWatcherHandler(this, 1);
        // Schedules the first full rebind so every view receives its initial value.
        this.markDirty();
    }

    // Maps a changed model property to its dirty flag bit
    private boolean onModelChanged(Faq diff, int fieldSet) {
        // Id 0 sets bit 1, which every mask in executeBindings contains, so a whole-object change
        // re-evaluates everything. An id not listed returns false and schedules nothing. Example:
        // id 13 sets bit 32, and only the 289 mask (256 + 32 + 1) picks it up.
        if (fieldSet == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldSet == 1) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        } else if (fieldSet == 7) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        } else if (fieldSet == 8) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        } else if (fieldSet == 13) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        } else if (fieldSet == 15) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        } else if (fieldSet == 6) {
            synchronized (this) {
                this.dirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    /**
     * Registers the Faq in observable slot 0 so its property changes arrive through onFieldChange,
     * replacing whatever was registered there before, then sets bit 1 and schedules a rebind.
     */
    @Override
    public void setModel(Faq model) {
        this.updateRegistration(0, model);
        this.viewModel = model;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Sets bit 2, which only the answer mask 259 contains, so a new callback refreshes the answer
     * text and nothing else.
     */
    @Override
    public void setCallback(HelpCenterQnAFragment.QnaCallback callback) {
        this.qnaCallback = callback;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Overwrites rather than ORs the flags: bit 256 alone is enough because every mask in
     * executeBindings includes it.
     */
    public void markDirty() {
        synchronized (this) {
            this.dirtyFlags = 256;
        }
        requestRebind();
    }

    // Marks the model once the entered text reaches 500 characters
    @Override
    public final void onTextChanged(int i, java.lang.CharSequence charSequence, int i1, int i2, int i3) {
        // Null text is ignored. Otherwise tapped is set on every change, false at 499 characters
        // and true at 500 or more, so it follows deletions as well as insertions.
        if (charSequence != null) {
            charSequence.length();
            if (charSequence.length() >= 500) {
                Faq model = viewModel;
                if (model != null) {
                    model.setTapped(true);
                }
            } else {
                Faq model = viewModel;
                if (model != null) {
                    model.setTapped(false);
                }
            }
        }
    }

    /**
     * Computes all values first and applies them to views afterwards. Each block is guarded by a
     * mask made of 256, bit 1 and the bit of the one property it reads, so a single property
     * change touches only its own views.
     */
    @Override
    protected void executeBindings() {
        long flags = 0;

        // Snapshot and clear happen together under the lock, so a setter running during this pass
        // sets fresh bits for the next one instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        Faq model = this.viewModel;
        HelpCenterQnAFragment.QnaCallback callback = this.qnaCallback;
        String videoUrl;
        String playDescription;
        String checkDescription;
        String thumbnailUrl;
        int messageVisibility;
        boolean videoUrlMissing;
        String answer;
        int expandedVisibility;
        Drawable logo;
        int counterVisibility;
        int limitVisibility;
        boolean expanded;
        int playerVisibility;
        int traversalAfterId;
        String videoDescription;
        String question;

        // 511 covers bits 1 through 256; when none is set, every value takes its default and no
        // model getter is called.
        if ((flags & 511) != 0) {
            // Question, video URL, thumbnail and video title are read only on a model swap or a
            // full rebind, because no property bit feeds mask 257.
            if ((flags & 257) != 0) {
                String videoTitle;
                if (model != null) {
                    question = model.getQuestion();
                    videoTitle = model.getVideoTitle();
                    videoUrl = model.getVideoUrl();
                    thumbnailUrl = model.getThumbnailUrl();
                } else {
                    videoTitle = null;
                    question = null;
                    videoUrl = null;
                    thumbnailUrl = null;
                }
                String str0 = "video! \n" + videoTitle;
                // The high bits OR-ed into the local flags here and below only record which branch
                // ran; 0x800000 later lets the emptiness check run for a non-null URL.
                videoUrlMissing = videoUrl == null;
                if ((flags & 257) != 0) {
                    if (videoUrlMissing) {
                        flags |= 0x1000000L;
                    } else {
                        flags |= 0x800000L;
                    }
                }
                videoDescription = str0 + "! \n" + "opens new window";
            } else {
                videoUrlMissing = false;
                videoDescription = null;
                question = null;
                videoUrl = null;
                thumbnailUrl = null;
            }

            // Mask 321 is 256 + 64 + 1, matching property id 15. Visibility 0 is VISIBLE and 8 is
            // GONE, so layout shows only while getShowMessage is true, and a null model hides it.
            if ((flags & 321) != 0) {
                boolean k = model != null && model.getShowMessage();
                if ((flags & 321) != 0) {
                    if (k) {
                        flags |= 0x40000L;
                    } else {
                        flags |= 0x20000L;
                    }
                }
                messageVisibility = k ? 0 : 8;
            } else {
                messageVisibility = 0;
            }

            // Mask 259 includes the callback bit, so the answer is re-read whenever the model or
            // the callback changes.
            if ((flags & 259) != 0 && model != null) {
                answer = model.getAnswer();
            } else {
                answer = null;
            }

            // Mask 385 matches property id 6; muted picks which of two view ids jbiText1 follows
            // in accessibility traversal, and 0 is used when this group is not rebound.
            if ((flags & 385) != 0) {
                boolean k = model != null && model.getMuted();
                if ((flags & 385) != 0) {
                    if (k) {
                        flags |= 0x100000000L;
                    } else {
                        flags |= 0x80000000L;
                    }
                }
                traversalAfterId = k ? 2131362076 : 2131364068;
            } else {
                traversalAfterId = 0;
            }

            // Mask 265 matches property id 7; playing selects which string resources become the
            // content descriptions of the two checkboxes.
            if ((flags & 265) != 0) {
                boolean k = model != null && model.getPlaying();
                if ((flags & 265) != 0) {
                    if (k) {
                        flags |= 67112960L;
                    } else {
                        flags |= 33556480L;
                    }
                }
                playDescription = this.qnaCheckboxValid.getResources().getString(k ? 2132019570 : 2132019569);
                checkDescription = k ? this.qnaCheckboxInvalid.getResources().getString(2132019568) : this.qnaCheckboxInvalid.getResources().getString(2132019567);
            } else {
                playDescription = null;
                checkDescription = null;
            }

            // Mask 261 matches property id 1; expanded drives shareLayout visibility and the arrow
            // drawable. Its marker bit, 0x40000000 or 0x20000000, chooses which description
            // jbiText gets below.
            if ((flags & 261) != 0) {
                expanded = model != null && model.getExpanded();
                if ((flags & 261) != 0) {
                    if (expanded) {
                        flags |= 1074806784L;
                    } else {
                        flags |= 537403392L;
                    }
                }
                expandedVisibility = expanded ? 0 : 8;
                logo = expanded ? CompatResources.getDrawable(this.arrowImage.getContext(), 2131231075) : CompatResources.getDrawable(this.arrowImage.getContext(), 2131231073);
            } else {
                expanded = false;
                expandedVisibility = 0;
                logo = null;
            }

            // Mask 273 matches property id 8; showPlayer sets editTextLayout to VISIBLE or GONE.
            if ((flags & 273) != 0) {
                boolean k = model != null && model.getShowPlayer();
                if ((flags & 273) != 0) {
                    if (k) {
                        flags |= 0x10000L;
                    } else {
                        flags |= 0x8000L;
                    }
                }
                playerVisibility = k ? 0 : 8;
            } else {
                playerVisibility = 0;
            }

            // Mask 289 matches property id 13. Tapped true shows content and hides qnaText, false
            // does the reverse, so only one of the two is visible after this group runs.
            if ((flags & 289) != 0) {
                boolean k = model != null && model.getTapped();
                if ((flags & 289) != 0) {
                    if (k) {
                        flags |= 268436480L;
                    } else {
                        flags |= 134218240L;
                    }
                }
                counterVisibility = k ? 8 : 0;
                limitVisibility = k ? 0 : 8;
            } else {
                limitVisibility = 0;
                counterVisibility = 0;
            }
        } else {
            expanded = false;
            limitVisibility = 0;
            playerVisibility = 0;
            counterVisibility = 0;
            expandedVisibility = 0;
            videoUrlMissing = false;
            traversalAfterId = 0;
            messageVisibility = 0;
            videoDescription = null;
            logo = null;
            thumbnailUrl = null;
            answer = null;
            question = null;
            videoUrl = null;
            playDescription = null;
            checkDescription = null;
        }

        String expandedDescription;
        String collapsedDescription;
        // Runs only after the expanded block set a marker. The question is fetched again because,
        // when only bit 4 is dirty, the earlier block left it null. A null question gives no
        // description; otherwise a space and one of two strings are appended to it.
        if ((flags & 0x60000000L) != 0) {
            question = model != null ? model.getQuestion() : question;
            String str9;
            if (question != null) {
                str9 = question.concat(" ");
            } else {
                str9 = null;
            }
            if ((flags & 0x40000000L) != 0 && str9 != null) {
                expandedDescription = str9.concat(this.jbiText.getResources().getString(2132018331));
            } else {
                expandedDescription = null;
            }
            if ((flags & 0x20000000L) != 0 && str9 != null) {
                collapsedDescription = str9.concat(this.jbiText.getResources().getString(2132018330));
            } else {
                collapsedDescription = null;
            }
        } else {
            collapsedDescription = null;
            expandedDescription = null;
        }

        boolean videoUrlEmpty;
        if ((flags & 0x800000L) != 0) {
            videoUrlEmpty = TextUtils.isEmpty(videoUrl);
        } else {
            videoUrlEmpty = false;
        }

        int videoVisibility;
        // A null URL is treated as empty, so qnaImageFrame is GONE for a null or zero-length URL
        // and VISIBLE otherwise.
        if ((flags & 257) != 0) {
            if (videoUrlMissing) {
                videoUrlEmpty = true;
            }
            if ((flags & 257) != 0) {
                if (videoUrlEmpty) {
                    flags |= 4194304L;
                } else {
                    flags |= 2097152L;
                }
            }
            videoVisibility = videoUrlEmpty ? 8 : 0;
        } else {
            videoVisibility = 0;
        }

        // Leaves collapsedDescription holding the description that matches the expanded state;
        // outside this group it is cleared.
        if ((flags & 261) != 0) {
            if (expanded) {
                collapsedDescription = expandedDescription;
            }
        } else {
            collapsedDescription = null;
        }

        if ((flags & 259) != 0) {
            ViewBindings.setHtmlListText(this.answerText, answer, callback);
        }

        if ((flags & 261) != 0) {
            ImageBindings.setImageDrawable(this.arrowImage, logo);
            this.shareLayout.setVisibility(expandedVisibility);
            // Content descriptions need API 4 and accessibility traversal order needs API 22,
            // hence the build checks here and below.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.jbiText.setContentDescription(collapsedDescription);
            }
        }

        if ((flags & 289) != 0) {
            this.content.setVisibility(limitVisibility);
            this.qnaText.setVisibility(counterVisibility);
        }

        // Only a full rebind attaches the watcher, so it is installed once after markDirty rather
        // than on every model update.
        if ((flags & 256) != 0) {
            TextBindings.setTextWatcher(this.editText, null, this.editTextValue, null, null);
        }

        if ((flags & 273) != 0) {
            this.editTextLayout.setVisibility(playerVisibility);
        }

        if ((flags & 257) != 0) {
            ViewBindings.openUrlOnClick(this.qnaImageFrame, videoUrl);
            this.qnaImageFrame.setVisibility(videoVisibility);
            ViewBindings.setSimpleHtml(this.jbiRulesText, question);
            ViewBindings.loadImage(this.qnaImage, thumbnailUrl);
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.qnaImage.setContentDescription(videoDescription);
            }
        }

        if ((flags & 385) != 0) {
            if (ViewDataBinding.getBuildSdkInt() >= 22) {
                this.jbiText1.setAccessibilityTraversalAfter(traversalAfterId);
            }
        }

        if ((flags & 321) != 0) {
            this.layout.setVisibility(messageVisibility);
        }

        if ((flags & 265) != 0) {
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.qnaCheckboxInvalid.setContentDescription(checkDescription);
                this.qnaCheckboxValid.setContentDescription(playDescription);
            }
        }
    }

    /**
     * True while any dirty bit remains, including the bits set before the first executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only slot 0, the Faq, is registered; a change from any other slot is ignored.
     */
    @Override
    protected boolean onFieldChange(int i, Object obj, int bindableId) {
        if (i != 0) {
            return false;
        }
        return onModelChanged((Faq) obj, bindableId);
    }

    /**
     * Id-to-slot table that mapBindings uses for untagged views; the slot numbers must agree with
     * the casts in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.jbi_text, 16);
        sViewsWithIds.put(R.id.arrow_image, 17);
        sViewsWithIds.put(R.id.button, 18);
        sViewsWithIds.put(R.id.editText_required, 19);
        sViewsWithIds.put(R.id.content, 20);
        sViewsWithIds.put(R.id.jbi_rules_text, 21);
        sViewsWithIds.put(R.id.content1, 22);
    }
}
