/*
 * Holds one personalization content entry: its text, its own id, the personalization it belongs
 * to, and the resource content and tag it is attached to, with alternate text and a visibility
 * indicator. Every field is a plain string with no parsing or validation, so any meaning of the
 * indicator or the ids is left to the code that reads them. Instances are filled through the
 * setters and listed inside PersonalizationContent.
 */
package com.dortevia.dortevia.nativeeasyrefill.model;

public class PersonalizationContents {
    private String contentText;
    private String id;

    private String personalizationId;

    private String resourceContentId;

    private String resourceTagAlternateText;

    private String resourceTagId;

    /**
     * Stored as raw text, not a boolean, so whatever values the source sends pass through
     * unchanged.
     */
    private String resourceVisibleIndicator;

    public String getContentText() {
        return this.contentText;
    }

    public String getId() {
        return this.id;
    }

    public String getPersonalizationId() {
        return this.personalizationId;
    }

    public String getResourceContentId() {
        return this.resourceContentId;
    }

    public String getResourceTagAlternateText() {
        return this.resourceTagAlternateText;
    }

    public String getResourceTagId() {
        return this.resourceTagId;
    }

    public String getResourceVisibleIndicator() {
        return this.resourceVisibleIndicator;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPersonalizationId(String personalizationId) {
        this.personalizationId = personalizationId;
    }

    public void setResourceContentId(String resourceContentId) {
        this.resourceContentId = resourceContentId;
    }

    public void setResourceTagAlternateText(String resourceTagAlternateText) {
        this.resourceTagAlternateText = resourceTagAlternateText;
    }

    public void setResourceTagId(String resourceTagId) {
        this.resourceTagId = resourceTagId;
    }

    public void setResourceVisibleIndicator(String resourceVisibleIndicator) {
        this.resourceVisibleIndicator = resourceVisibleIndicator;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes; a null field prints as 'null', which reads the
        // same as the literal string "null".
        return "PersonalizationContents{contentText='" + this.contentText + "', id='" + this.id + "', personalizationId='" + this.personalizationId + "', resourceContentId='" + this.resourceContentId + "', resourceTagAlternateText='" + this.resourceTagAlternateText + "', resourceTagId='" + this.resourceTagId + "', resourceVisibleIndicator='" + this.resourceVisibleIndicator + "'}";
    }
}
