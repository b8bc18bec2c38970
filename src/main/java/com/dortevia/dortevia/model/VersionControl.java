/*
 * Jackson bean that holds a map from string keys to update entries. Each entry has a store link, a
 * message and two flags. Unknown JSON properties are ignored at both levels.
 */
package com.dortevia.dortevia.model;

import java.io.Serializable;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionControl implements Serializable {

    private static final long serialVersionUID = 5015739951364235814L;
    /**
     * Starts empty, so a reply without forceUpdate gives an empty map rather than null.
     */
    private HashMap<String, VersionControlEntry> forceUpdate = new HashMap<String, VersionControlEntry>();

    /**
     * Returns the stored map itself, so changes made by callers alter this object.
     */
    public HashMap<String, VersionControlEntry> getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(HashMap<String, VersionControlEntry> forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VersionControlEntry implements Serializable {
        private static final long serialVersionUID = -5569269179969877409L;
        private String appStoreUrl;
        /**
         * Primitive booleans default to false when the JSON leaves them out.
         */
        private boolean forceUpdate;
        private String message;
        private boolean showMessage;

        /**
         * Static accessor for the entry's serialVersionUID. Because it is static, it is not read
         * as a bean property.
         */
        public static long getSerialversionuid() {
            return serialVersionUID;
        }

        public String getAppStoreUrl() {
            return appStoreUrl;
        }

        public String getMessage() {
            return message;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public boolean isShowMessage() {
            return showMessage;
        }

        public void setAppStoreUrl(String appStoreUrl) {
            this.appStoreUrl = appStoreUrl;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
        }


    }

}
