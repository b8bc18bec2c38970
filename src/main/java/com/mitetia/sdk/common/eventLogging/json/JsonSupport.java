/*
 * Supplies Gson helpers for event JSON: a shared type-field name, and an adapter that writes dates
 * as UTC strings with milliseconds and reads them back in the same pattern.
 */
package com.mitetia.sdk.common.eventLogging.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class JsonSupport {
  public static final String TYPE_FIELD_NAME = "internalType";
  /**
   * The Z is written as a literal, so it is accurate only because the adapter sets the formatter's
   * zone to UTC.
   */
  public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

  /**
   * Converts dates to and from UTC strings. Synchronized so the same instance
   * of the DateTypeAdapter can be shared.
   */
  public static class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    private final DateFormat dateFormat;

    public DateTypeAdapter() {
      dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.CANADA);
      // Without this line the formatter would use the device's zone and still print Z, so stored
      // times would be off by the zone offset.
      dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
      return new JsonPrimitive(dateFormat.format(src));
    }

    @Override
    public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      try {
        return dateFormat.parse(json.getAsString());
      } catch (ParseException e) {
        // Wrapping the ParseException makes a bad date fail as an ordinary JSON parse error.
        throw new JsonParseException(e);
      }
    }
  }
}
