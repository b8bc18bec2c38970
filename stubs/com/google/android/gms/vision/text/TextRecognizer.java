// Stand-in for Google Play services Vision's TextRecognizer (not served by Maven Central). It has
// no on-device text model, so it is never operational (as on a device without the model).
package com.google.android.gms.vision.text;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class TextRecognizer extends Detector<TextBlock> {
    private TextRecognizer() {
    }

    public static class Builder {
        /**
         * Ignores the context, which Play services' builder keeps.
         */
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
