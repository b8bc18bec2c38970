/*
 * Renders one row of drug interaction results. onFinishInflate looks up the child views once, and
 * setInteraction then fills them from an InteractionItem each time the row is bound. The title
 * joins the product name with a brand or generic name. The icon and subtitle depend on whether the
 * item has a classification code, and the severity level picks the badge background and, on
 * request, the detail text colour. A caller-supplied listener receives the checkbox changes, and a
 * link opens the severities screen.
 */
package com.dortevia.dortevia.core.drug.interactions;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevia.dortevia.R;

import model.InteractionItem;
import interactiondata.SeverityIcon;

public class InteractionResultListItem extends LinearLayout {
    private TextView titleView;

    private ImageView iconView;
    private TextView severityBadge;

    private TextView subtitleView;
    private TextView detailView;
    private ColorStateList defaultDetailColors;
    private CheckBox checkBox;

    private LinearLayout expandLayout;
    private TextView descriptionView;
    private TextView severitiesLink;

    private int position;

    public InteractionResultListItem(Context context) {
        super(context);
    }

    public InteractionResultListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the expand_content container, which is null until onFinishInflate has run.
     */
    public LinearLayout getExpandLayout() {
        return expandLayout;
    }

    public int getPosition() {
        return position;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView)findViewById(R.id.txtViewTitle);
        iconView = (ImageView)findViewById(R.id.imView);
        severityBadge = (TextView)findViewById(R.id.txtViewTag);

        subtitleView = (TextView)findViewById(R.id.txtViewSubtitle);
        detailView = (TextView)findViewById(R.id.txtViewTag2);
        // These colours are captured from the inflated layout before any setTextColor call, so
        // every later bind can restore the original detail colour.
        defaultDetailColors = detailView.getTextColors();
        checkBox = (CheckBox)findViewById(R.id.check_item);

        expandLayout = (LinearLayout)findViewById(R.id.expand_content);
        descriptionView = (TextView)findViewById(R.id.view_desc);
        severitiesLink = (TextView)findViewById(R.id.severities_link);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This needs onFinishInflate to have run, because every view field is null before then. A null
     * interaction returns without touching any view, so the row keeps whatever it last showed.
     */
    public void setInteraction(final InteractionItem interaction, boolean highlightSeverity, boolean checked, final Context ctx, CompoundButton.OnCheckedChangeListener onChecked) {
        if(interaction == null) {
            return;
        }

        // The brand name wins only when it is non-null and non-empty. For example, a brand of ""
        // or null falls back to the generic name.
        String entityName = (!"".equals(interaction.getBrandName()) && interaction.getBrandName() != null ? interaction.getBrandName() : interaction.getGenericName());

        String title = getContext().getString(R.string.interaction_title_format, interaction.getProductName(), entityName);
        titleView.setText(title);

        // check to see if the interaction has classification codes (if it has - use that to figure out what to display for icons and for subtitle text.)
        if(interaction.hasClassification()) {
            // The class code selects the icon resource, and the subtitle then repeats the product
            // name.
            SeverityIcon icon = SeverityIcon.forClass(interaction.getClassCode());

            iconView.setImageResource(icon.getResId());
            subtitleView.setText(interaction.getProductName());
        }
        else {
            iconView.setImageResource(R.drawable.ic_interaction_unclassified);
            subtitleView.setText(R.string.interaction_no_classification);
        }

        // The detail text, badge background and colour are cleared first, so a recycled row does
        // not keep the values it showed last.
        detailView.setText("");
        detailView.setTextColor(defaultDetailColors);
        severityBadge.setBackgroundResource(0);
        // With no severity, the detail text stays empty, the colour stays at its default and the
        // badge has no background.
        if(interaction.getSeverity() != null) {
            if(interaction.getSeverity().getNote() != null) {
                // The text is the note, a single space, then the localized suffix string.
                detailView.setText(interaction.getSeverity().getNote() + " " + getContext().getString(R.string.interaction_note_suffix));
            }

            // set the background and text color based on the severity code.
            switch(interaction.getSeverity().getLevel()) {
                // Levels outside 1 to 4 match no case, so the badge keeps the cleared background
                // and the detail keeps its default colour.
                case 1:
                    severityBadge.setBackgroundResource(R.drawable.severity_badge_major);

                    // The detail colour changes only when highlighting is requested; otherwise the
                    // default colour remains.
                    if(highlightSeverity) {
                        detailView.setTextColor(getResources().getColor(R.color.severity_major_text));
                    }
                    break;
                case 2:
                    severityBadge.setBackgroundResource(R.drawable.severity_badge_moderate);

                    if(highlightSeverity) {
                        detailView.setTextColor(getResources().getColor(R.color.severity_moderate_text));
                    }
                    break;
                case 3:
                    severityBadge.setBackgroundResource(R.drawable.severity_badge_minor);

                    if(highlightSeverity) {
                        detailView.setTextColor(getResources().getColor(R.color.severity_minor_text));
                    }
                    break;
                case 4:
                    severityBadge.setBackgroundResource(R.drawable.severity_badge_not_rated);

                    if(highlightSeverity) {
                        detailView.setTextColor(getResources().getColor(R.color.severity_not_rated_text));
                    }
                    break;
            }
        }

        descriptionView.setText(interaction.getSummary());

        // The listener is attached before setChecked, so the new listener fires for this bind
        // whenever the checked state actually changes.
        checkBox.setOnCheckedChangeListener(onChecked);
        checkBox.setChecked(checked);

        // Each bind replaces the earlier click listener. The activity is started from the ctx
        // argument rather than from this view's own context.
        severitiesLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, SeveritiesActivity.class);
                ctx.startActivity(intent);
            }
        });
    }
}
