/*
 * Models a JSON response for Gson. The SerializedName keys map data, statusCode and
 * statusDescription onto public fields, and data holds a list of personalization details. Each
 * detail carries an id, a resource tag id, alternate text, content text and a visibility
 * indicator, all as strings. Each class implements Serializable, so the whole parsed tree can go
 * through Java serialization.
 */
package app.session;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalizationResponse implements Serializable {

    @SerializedName("data")

    public PersonalizationData data;

    @SerializedName("statusCode")

    public String statusCode;

    @SerializedName("statusDescription")

    public String statusDescription;


    public PersonalizationData getData() {

        return this.data;

    }

    public String getStatusCode() {

        return this.statusCode;

    }

    public static class PersonalizationData implements Serializable {


        @SerializedName("clientPersonalizationDetails")
        public ArrayList<PersonalizationDetail> clientPersonalizationDetails;

        /**
         * Returns the raw list, which stays null when the JSON has no clientPersonalizationDetails
         * key.
         */
        public ArrayList getClientPersonalizationDetails() {

            return clientPersonalizationDetails;

        }
    }


    public static class PersonalizationDetail implements Serializable {

        @SerializedName("personalizationId")
        public String personalizationId;

        @SerializedName("resourceTagId")
        public String resourceTagId;

        @SerializedName("resourceTagAlternateText")
        public String resourceTagAlternateText;

        @SerializedName("contentText")
        public String contentText;

        @SerializedName("resourceVisibleIndicator")
        public String resourceVisibleIndicator;

        public String getContentText() {
            return contentText;
        }

        public String getResourceTagId() {
            return resourceTagId;
        }

        /**
         * The indicator stays the raw string from the JSON, with no conversion to a boolean.
         */
        public String getResourceVisibleIndicator() {
            return resourceVisibleIndicator;
        }
    }


}
