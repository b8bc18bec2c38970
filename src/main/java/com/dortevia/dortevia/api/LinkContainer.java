/*
 * Immutable holder built once from the sign-in reply. getId, getCode and getLinkCode all return
 * the same id field, and getUrl and getLinkUrl the same url, so callers using either name read
 * identical values.
 */
package com.dortevia.dortevia.api;

/**
 * One menu link from the sign-in reply: its id (the link code the home tiles are keyed by, "1" refills,
 * "2" order status, "3" Rx history, "5" drug costs, "6" pharmacy locator, "8" ID card), its title and its URL.
 */
public class LinkContainer {

    /**
     * The fields are final and never null-checked, so a null from the reply comes back as null
     * from every getter.
     */
    private final String id;
    private final String title;
    private final String url;

    public LinkContainer(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    /** The same id, as the callers that name it a code read it. */
    public String getCode() {
        return id;
    }

    public String getLinkCode() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLinkUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "LinkContainer{id=" + id + ", title=" + title + ", url=" + url + "}";
    }
}
