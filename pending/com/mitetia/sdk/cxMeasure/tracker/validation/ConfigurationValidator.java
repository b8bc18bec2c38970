/*
 * Supplies the configuration-specific checks for BaseConfigurationValidator: documentation
 * placeholder values, required fields that are absent, and deprecated keys. Each check calls base
 * helpers that take a JSON object, a key and a message whose %s slot receives the key. The two
 * boolean checks combine helper results with |=, which evaluates its right side every time, so
 * each helper call still runs after the first hit and the method reports true if any one matched.
 */
package com.mitetia.sdk.cxMeasure.tracker.validation;

import com.mitetia.sdk.common.configuration.BaseConfigurationValidator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * @hide
 */
public class ConfigurationValidator extends BaseConfigurationValidator {

    @Override
    protected boolean containsInappropriateValues(JsonObject configJson) {
        // Stays false only if no placeholder check below matches.
        boolean aberrant = false;

        JsonArray measureArray = configJson.getAsJsonArray("measures");
        // getAsJsonArray yields null when measures is absent, in which case no check inside the
        // loop runs at all.
        if(measureArray != null) {
            // surveyId is checked per measure, but the clientId and customerId checks read the
            // top-level object, so with three measures they run three times and with an empty
            // array never.
            for (JsonElement mes : measureArray) {
                JsonObject measure = mes.getAsJsonObject();
                aberrant |= rejectValueIfEquals(measure, "surveyId", "<YOUR SURVEY ID>", "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.");
                aberrant |= rejectValueIfEquals(configJson, "clientId", "<YOUR CLIENT ID>", "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.");
                aberrant |= rejectValueIfEquals(configJson, "customerId", "<YOUR CUSTOMER ID>", "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.");
            }
        }

        // Checked once on the top level, independent of how many measures exist.
        aberrant |= rejectValueIfEquals(configJson, "notificationType", "<CHOOSE AN INVITE MODE FROM THE LIST ON THE FORESEE DEVELOPER PORTAL>", "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.");

        // Logo and header placeholders are checked on the nested invite object, not on the top
        // level.
        JsonObject invite = configJson.getAsJsonObject("invite");
        aberrant |= rejectValueIfEquals(invite, "logo", "<YOUR LOGO FILE NAME>", "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.");
        aberrant |= rejectValueIfEquals(invite, "header", "<YOUR HEADER FILE NAME>", "It looks like you are using a placeholder value for this configuration field [%s] (probably from our documentation). Please provide a valid value.");

        return aberrant;
    }

    /**
     * Because && short-circuits, clientId is checked only when customerId is missing: customerId
     * present gives false with no clientId check, and both absent gives true.
     */
    @Override
    protected boolean requiredFieldsMissing(JsonObject configJson)
    {
        // customer and client id are aliases; only a missing pair counts
        boolean missingField = 
            rejectValueIfNull(configJson, "customerId", "It looks like the configuration is missing a field [%s]. Please provide a valid value for that field.") &&
            rejectValueIfNull(configJson, "clientId", "It looks like the configuration is missing a field [%s]. Please provide a valid value for that field.");

        // These three are combined with |=, so each missing field is checked even when an earlier
        // one already failed.
        missingField |= rejectValueIfNull(configJson, "notificationType", "It looks like the configuration is missing a field [%s]. Please provide a valid value for that field. (Ignore this if you are using a custom invite, or if you are using a Feedback only setup.)");
        missingField |= rejectValueIfNull(configJson, "measures", "It looks like the configuration is missing a field [%s]. Please provide a valid value for that field. (Ignore this if you are using a custom invite, or if you are using a Feedback only setup.)");
        missingField |= rejectValueIfNull(configJson, "invite", "It looks like the configuration is missing a field [%s]. Please provide a valid value for that field. (Ignore this if you are using a custom invite, or if you are using a Feedback only setup.)");
        
        return missingField;
    }

    /**
     * Returns nothing, so helper results are ignored and a deprecated key never fails validation
     * here.
     */
    @Override
    protected void warnOnDeprecatedFields(JsonObject configuration) {  
        rejectIfKeyPresents(configuration, "customLogoName", "It looks like you are using a deprecated key name [%s]. Please check the developer's portal for the most recent configuration settings.");
        rejectIfKeyPresents(configuration, "whitelistedHosts", "It looks like you are using a deprecated key name [%s]. Please check the developer's portal for the most recent configuration settings."); 
        rejectIfKeyPresents(configuration, "enableWhitelist", "It looks like you are using a deprecated key name [%s]. Please check the developer's portal for the most recent configuration settings.");
        // clientId counts as deprecated even though requiredFieldsMissing accepts it in place of
        // customerId, so a configuration with only clientId passes the required check and still
        // meets this deprecation check.
        rejectIfKeyPresents(configuration, "clientId", "It looks like you are using a deprecated key name [%s]. Please check the developer's portal for the most recent configuration settings.");
    }
}
