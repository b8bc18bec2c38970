/*
 * Jackson bean for a quick tip: six text fields bound by name, with unknown JSON properties
 * ignored.
 */
package com.dortevia.dortevia.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuickTip {

    @JsonProperty
    private String descrText;

    /**
     * Held as text; nothing in this class reads it as a boolean.
     */
    @JsonProperty
    private String external;

    @JsonProperty
    private String image;

    @JsonProperty
    private String linkText;

    @JsonProperty
    private String title;

    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    @JsonProperty
    private String url;

    public String getDescrText() {
        return descrText;
    }

    public void setDescrText(String descrText) {
        this.descrText = descrText;
    }

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
