/*
 * Converts measure configuration JSON to and from MeasureConfigurationInternal by walking Gson's
 * JsonReader and JsonWriter by hand. read fills a fresh object one field at a time. It calls
 * itself for each element of combinedCriteria, so nested criteria of any depth follow the same
 * rules, and write mirrors that recursion. On write, integer limits equal to Integer.MAX_VALUE
 * count as disabled and are left out, as are null or empty strings, maps and lists. Reading that
 * output back therefore leaves those fields at the object's starting values.
 */
package com.mitetia.sdk.common.configuration;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The TypeAdapter provides a hook to Gson to customize the parsing of the Measure Configuration
 * JSON.
 */
public class MeasureConfigurationTypeAdapter extends TypeAdapter<MeasureConfigurationInternal> {

    /**
     * Fields not named in the switch have their values skipped; a recognised key with the wrong
     * JSON type throws from nextInt or nextString.
     */
    @Override
    public MeasureConfigurationInternal read(JsonReader reader) throws IOException {
        // Starting from a new object means keys absent from the JSON keep the object's own initial
        // values.
        MeasureConfigurationInternal measure = new MeasureConfigurationInternal();
        reader.beginObject();
        while (reader.hasNext()) {
            String jsonField = reader.nextName();
            switch(jsonField) {
                case "daysSinceLaunch":
                // Both spellings feed the same setter, so if both keys appear, the one read later
                // wins.
                case "daysSinceFirstLaunch":
                    int maxDaysSinceFirstLaunch = reader.nextInt();
                    measure.setMaxDaysSinceFirstLaunch(maxDaysSinceFirstLaunch);
                    break;
                case "daysSinceLastLaunch":
                    int maxDaysSinceLastLaunch = reader.nextInt();
                    measure.setMaxDaysSinceLastLaunch(maxDaysSinceLastLaunch);
                    break;
                case "launchCount":
                    int maxLaunchCount = reader.nextInt();
                    measure.setMaxLaunchCount(maxLaunchCount);
                    break;
                case "pageViews":
                    int maxPageViews = reader.nextInt();
                    measure.setMaxPageViews(maxPageViews);
                    break;
                case "significantEventThresholds":
                    // Each nested name/number pair becomes one map entry; a repeated name replaces
                    // the earlier value, so {"a": 3, "a": 5} keeps 5.
                    reader.beginObject();
                    Map<String, Integer> thresholds = new HashMap<>();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        int threshold = reader.nextInt();
                        thresholds.put(name, threshold);
                    }
                    measure.setSignificantEventThresholds(thresholds);
                    reader.endObject();
                    break;
                case "surveyId":
                    String surveyId = reader.nextString();
                    measure.setSurveyId(surveyId);
                    break;
                case "surveyStyle":
                    String surveyStyle = reader.nextString();
                    measure.setSurveyStyle(surveyStyle);
                    break;
                case "combinedCriteria":
                    reader.beginArray();
                    ArrayList<MeasureConfigurationInternal> combinedCriteria = new ArrayList<>();
                    while (reader.hasNext()) {
                        // Every array element must itself be an object, parsed by this same
                        // method, so a combined criterion can hold its own combinedCriteria.
                        combinedCriteria.add(this.read(reader));
                    }
                    measure.setCombinedCriteria(combinedCriteria);
                    reader.endArray();
                    break;
                default:
                    // The whole value of an unrecognised key is skipped, including nested objects
                    // or arrays, which leaves the reader at the next name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return measure;
    }

    @Override
    public void write(JsonWriter out, MeasureConfigurationInternal value) throws IOException {
        out.beginObject();
        writeIfNotDisabled(out, "launchCount", value.getMaxLaunchCount());
        writeIfNotDisabled(out,"daysSinceLastLaunch", value.getMaxDaysSinceLastLaunch());
        writeIfNotDisabled(out,"pageViews", value.getMaxPageViews());
        // Only the daysSinceFirstLaunch name is written; read also accepts daysSinceLaunch, but
        // write never emits it.
        writeIfNotDisabled(out,"daysSinceFirstLaunch", value.getMaxDaysSinceFirstLaunch());
        // Null and empty strings are both dropped, so an empty surveyId does not come back as an
        // empty string after a write and read.
        if (value.getSurveyId() != null && !value.getSurveyId().isEmpty()) {
            out.name("surveyId").value(value.getSurveyId());
        }
        if (value.getSurveyStyle() != null && !value.getSurveyStyle().isEmpty()) {
            out.name("surveyStyle").value(value.getSurveyStyle());
        }
        if (value.getSignificantEventThresholds() != null && !value.getSignificantEventThresholds().isEmpty()) {
            out.name("significantEventThresholds");
            out.beginObject();
            // Entries come out in HashMap iteration order, which need not match the order they
            // were read in.
            for (Map.Entry<String, Integer> thresholdEntry : value.getSignificantEventThresholds().entrySet()) {
                out.name(thresholdEntry.getKey()).value(thresholdEntry.getValue());
            }
            out.endObject();
        }
        if (value.getCombinedCriteria() != null && !value.getCombinedCriteria().isEmpty()) {
            out.name("combinedCriteria");
            out.beginArray();
            for (MeasureConfigurationInternal criteria : value.getCombinedCriteria()) {
                // Nested criteria go through this same method, so their disabled limits and empty
                // fields are left out in the same way.
                this.write(out, criteria);
            }
            out.endArray();
        }
        out.endObject();
    }

    /**
     * Integer.MAX_VALUE marks a limit as disabled: a launch limit of 5 writes "launchCount": 5,
     * while Integer.MAX_VALUE writes no key at all.
     */
    private void writeIfNotDisabled(JsonWriter out, String name, int value) throws IOException {
        if (value != Integer.MAX_VALUE) {
            out.name(name).value(value);
        }
    }
}
