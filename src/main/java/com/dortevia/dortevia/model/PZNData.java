/*
 * Serializable value holder for nine text fields, filled either by the all-fields constructor or
 * by setters. equals and hashCode compare all nine fields. Instances can therefore act as map keys
 * or set members as long as they are not changed.
 */
package com.dortevia.dortevia.model;

import java.io.Serializable;
import java.util.Objects;

public class PZNData implements Serializable
{
    private String logoImage;

    private String title;

    private String details;

    private String pageTitle;

    private String iconImage;

    /**
     * Kept as text, like isHidden; nothing here parses it into a boolean.
     */
    private String locked;

    private String url;
    private String isHidden;

    /**
     * Also compared in equals and hashCode, though toString does not print it.
     */
    private String parentNode;

    public String getParentNode ()
    {
        return parentNode;
    }

    public void setParentNode (String parentNode)
    {
        this.parentNode = parentNode;
    }

    /**
     * Leaves every field null. Such an object equals any other instance whose nine fields are all
     * null.
     */
    public PZNData() {
    }

    /**
     * Arguments follow field order. All nine are strings, so the compiler cannot catch arguments
     * passed in the wrong order.
     */
    public PZNData(String logoImage, String title, String details, String pageTitle, String iconImage, String locked, String url, String isHidden, String parentNode) {
        this.logoImage = logoImage;
        this.title = title;
        this.details = details;
        this.pageTitle = pageTitle;
        this.iconImage = iconImage;
        this.locked = locked;
        this.url = url;
        this.isHidden = isHidden;
        this.parentNode = parentNode;
    }

    public String getLogoImage ()
    {
        return logoImage;
    }

    public void setLogoImage (String logoImage)
    {
        this.logoImage = logoImage;
    }

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public String getDetails ()
    {
        return details;
    }

    public void setDetails (String details)
    {
        this.details = details;
    }

    public String getPageTitle ()
    {
        return pageTitle;
    }

    public void setPageTitle (String pageTitle)
    {
        this.pageTitle = pageTitle;
    }

    public String getIconImage ()
    {
        return iconImage;
    }

    public void setIconImage (String iconImage)
    {
        this.iconImage = iconImage;
    }

    public String getLocked ()
    {
        return locked;
    }

    public void setLocked (String locked)
    {
        this.locked = locked;
    }

    public String getUrl ()
    {
        return url;
    }

    public void setUrl (String url)
    {
        this.url = url;
    }

    public String getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    @Override
    public String toString()
    {
        // Prints seven fields after a fixed prefix and leaves out isHidden and parentNode. Two
        // objects that are not equal can therefore print the same text.
        return "ClassPojo [logoImage = "+logoImage+", title = "+title+", Details = "+details+", pageTitle = "+pageTitle+", iconImage = "+iconImage+", locked = "+locked+", url = "+url+"]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // PZNData and equals stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        PZNData pznData = (PZNData) o;
        // Objects.equals treats two nulls as equal, so fields left unset on both sides still
        // match.
        return Objects.equals(logoImage, pznData.logoImage) &&
                Objects.equals(title, pznData.title) &&
                Objects.equals(details, pznData.details) &&
                Objects.equals(pageTitle, pznData.pageTitle) &&
                Objects.equals(iconImage, pznData.iconImage) &&
                Objects.equals(locked, pznData.locked) &&
                Objects.equals(url, pznData.url) &&
                Objects.equals(isHidden, pznData.isHidden) &&
                Objects.equals(parentNode, pznData.parentNode);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal objects share a hash.
        // Changing a field after adding the object to a hash set changes its hash.
        return Objects.hash(logoImage, title, details, pageTitle, iconImage, locked, url, isHidden, parentNode);
    }
}
