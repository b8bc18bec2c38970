/*
 * Builds styled SpannableStrings for UI text: bold enlarged titles, an underlined clickable help
 * phrase, and clickable phone numbers that open the dialer. A lazily created singleton holds fixed
 * phrase and phone strings, which the help and customer-care builders search for inside the text
 * to decide where spans go. Bold styling loads a font asset through FontLoader but applies only
 * that typeface's style flag through StyleSpan. Clicks on help links and detected phone numbers
 * are reported to a caller-supplied LinkListener.
 */
package app.dornevio.fonts;

import android.app.Activity;
import com.dortevia.dortevia.R;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanFactory {
    private static SpanFactory sharedInstance;
    private final String serviceErrorTitle;
    /**
     * createHelpLink looks for these marker phrases in its text, both to pick a help type and to
     * choose which substring to make clickable.
     */
    private final String memberIdHint;
    private final String prescriptionHint;
    private final String pinHint;
    /**
     * This digits-only form goes into the tel: URI when dialling, while the dashed
     * customerCarePhoneNumber is what gets searched for in displayed text.
     */
    private final String customerCarePhone;
    private final String customerCareMessage;
    private final String customerCarePrefix;
    private final String phoneLabel;
    private final String customerCarePhoneNumber;
    private final String verificationHint;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static SpanFactory getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SpanFactory();
        }
        return sharedInstance;
    }

    private SpanFactory() {
        serviceErrorTitle= "Service Error";
        memberIdHint= "Enter your member ID";
        prescriptionHint= "Enter your prescription number";
        pinHint= "Enter your PIN";
        customerCarePhone= "18005550100";
        phoneLabel= "Phone:";
        customerCareMessage= "Please call Customer Care toll-free at 1-800-555-0100 to proceed with login or Try again later.";
        customerCarePrefix= "Please call Customer Care toll-free";
        customerCarePhoneNumber= "1-800-555-0100";
        verificationHint= "Enter your verification code";
    }

    public SpannableString createBoldTitle(final Activity activity, final String title) {
        final SpannableString spannableTitle = new SpannableString(title);
        final Typeface tf = FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", activity);
        // The font asset must load, because loadTypeface returns null on failure and getStyle()
        // would then throw.
        spannableTitle.setSpan(new StyleSpan(tf.getStyle()), 0, title.length(), 0); // set bold title
        // This scales the title to 110% of the surrounding text size, while createLargeBoldText
        // uses 1.2 for 120%.
        final float relativeSize = (float)1.1;
        spannableTitle.setSpan(new RelativeSizeSpan(relativeSize), 0, title.length(), 0);

        return spannableTitle;
    }

    public SpannableString createHelpLink(final Activity activity, String text, final LinkListener listener) {
        final SpannableString spannedLink = new SpannableString(text);
        String customizedText = memberIdHint;
        final String helpType;
        // The member-ID phrase is checked first, then the prescription phrase, and any other text
        // is treated as Verification. The chosen phrase must appear in the text; otherwise indexOf
        // returns -1 and setSpan rejects the range.
        if (text.contains(memberIdHint)) {
            helpType = "MemberId";
        }
        else if (text.contains(prescriptionHint)) {
            helpType = "RX";
            customizedText = prescriptionHint;
        }
        else {
            helpType = "Verification";
            customizedText = verificationHint;
        }

        spannedLink.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                listener.onHelpLinkClicked(helpType);
            }

            @Override
            public void updateDrawState(TextPaint drawState) {
                // Overriding without calling super skips ClickableSpan's default link colour and
                // underline, so the phrase is coloured orange here and the underline comes from
                // the separate UnderlineSpan below.
                drawState.setColor(activity.getResources().getColor(R.color.colorOrange));
            }
        }, text.indexOf(customizedText), text.indexOf(customizedText) + customizedText.length(), 0);

        spannedLink.setSpan(new UnderlineSpan(), text.indexOf(customizedText), text.indexOf(customizedText) + customizedText.length(), 0);

        return spannedLink;
    }

    public SpannableString createLargeBoldText(final Activity activity, final String text) {
        final Typeface tf = FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", activity);
        final SpannableString boldText = new SpannableString(text);
        // set bold title
        boldText.setSpan(new StyleSpan(tf.getStyle()), 0, text.length(), 0);
        final float relativeSize = (float)1.2;
        boldText.setSpan(new RelativeSizeSpan(relativeSize), 0, text.length(), 0);

        return boldText;
    }

    public SpannableString linkPhoneNumbers(final Activity activity, String text, final LinkListener listener) {
        // Null is treated as empty text, which yields a string with no spans.
        if (text == null) {
            text = "";
        }
        // In "toll-free at 1-800-555-0100" this matches "800-555-0100", so the leading "1-" is
        // neither linked nor put into the tel: URI.
        final String phoneNumberRegex = "\\d{3}-\\d{3}-\\d{4}";
        final Pattern pattern = Pattern.compile(phoneNumberRegex);
        final SpannableString spannableString = new SpannableString(text);
        final Matcher matcher = pattern.matcher(spannableString);

        // Only the first match gets spans, and any later numbers in the text stay plain.
        if (matcher.find()) {
            final String phoneNumber = matcher.group(0);
            if (!TextUtils.isEmpty(phoneNumber)) {
                final ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The listener is notified before the dial attempt, and it must be
                        // non-null or the click throws.
                        listener.onPhoneLinkClicked();
                        final Uri number = Uri.parse("tel:" + phoneNumber);
                        final Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        // When no app handles ACTION_DIAL, resolveActivity returns null, so a
                        // toast is shown instead of starting an activity that would fail.
                        if (callIntent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(callIntent);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.no_calling_feature_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Leaving this empty keeps the number's paint unchanged, with no default link
                    // colour or underline; the UnderlineSpan added below supplies the underline.
                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                };

                final Typeface tf = FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", activity);
                // The matched text is itself a match wherever it occurs, so its first indexOf
                // position equals where find() found it.
                spannableString.setSpan(new StyleSpan(tf.getStyle()), text.indexOf(phoneNumber), text.indexOf(phoneNumber) + phoneNumber.length(), 0); // set bold title
                spannableString.setSpan(clickableSpan, text.indexOf(phoneNumber), text.indexOf(phoneNumber) + phoneNumber.length(), 0);
                spannableString.setSpan(new UnderlineSpan(), text.indexOf(phoneNumber), text.indexOf(phoneNumber) + phoneNumber.length(), 0);
            }
        }

        return spannableString;
    }

    public SpannableString buildCustomerCareSpan(final Activity activity, final boolean useLongText) {
        final String text;
        if (useLongText) {
            // When useLongText is true the please-call message resource is used, and otherwise the
            // shorter customer-care message is used.
            text = activity.getResources().getString(R.string.please_call_customer_care_message);
        }
        else {
            text = activity.getResources().getString(R.string.customer_care_message);
        }
        final SpannableString spannedText = new SpannableString(text);
        final Typeface tf = FontLoader.loadTypeface("fonts/HelveticaNeueBold.ttf", activity);
        spannedText.setSpan(new StyleSpan(tf.getStyle()), 0, text.length(), 0); // set bold title
        spannedText.setSpan(new ForegroundColorSpan(Color.parseColor("#e36978")), 0, text.length(), 0); // change color
        final float relativeSize = (float)1.1;
        // This enlarges the whole text. The phone-number range gets a second RelativeSizeSpan
        // below, and since each span multiplies the size, that range ends up at 1.1 × 1.1 = 1.21
        // times.
        spannedText.setSpan(new RelativeSizeSpan(relativeSize), 0, text.length(), 0);
        spannedText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // This always dials the fixed customerCarePhone digits, whatever number the
                // resource text shows.
                final Uri number = Uri.parse("tel:" + customerCarePhone);
                final Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                if (callIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(callIntent);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_calling_feature_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(activity.getResources().getColor(R.color.colorOrange));
            }
        }, text.indexOf(customerCarePhoneNumber), text.indexOf(customerCarePhoneNumber) + customerCarePhoneNumber.length(), 0);

        spannedText.setSpan(new UnderlineSpan(), text.indexOf(customerCarePhoneNumber), text.indexOf(customerCarePhoneNumber) + customerCarePhoneNumber.length(), 0);
        spannedText.setSpan(new RelativeSizeSpan(relativeSize), text.indexOf(customerCarePhoneNumber), text.indexOf(customerCarePhoneNumber) + customerCarePhoneNumber.length(), 0);
        return spannedText;
    }

    /**
     * onHelpLinkClicked receives "MemberId", "RX" or "Verification", chosen by createHelpLink, and
     * onPhoneLinkClicked fires before a detected number is dialled.
     */
    public interface LinkListener {
        void onHelpLinkClicked(final String helpType);
        void onPhoneLinkClicked();
    }
}
