/*
 * Builds a fresh one-entry map on each call, with the tag under "tag", and hands it with the form
 * id to the feedback service.
 */
package medallia;

import java.util.HashMap;

import app.dalderia.DaldeRia;

/**
 * Opens a feedback form of the feedback service (DaldeRia) from a screen, passing the tag it was
 * opened with as a custom parameter.
 */
public final class MedalliaHelper {
    private MedalliaHelper() {
    }

    public static void showFeedbackForm(String formId, String tag) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("tag", tag);
        DaldeRia.Companion.showForm(formId, parameters);
    }
}
