/*
 * Gathers LinkContainer entries into a lazily created list, alongside host, path, url, rel, icon,
 * label and a timeout, as a SessionModel. Only the list and the label can be read back; the other
 * fields are set but never exposed. toString prints just the list.
 */
package app.session;

import com.dortevia.dortevia.api.LinkContainer;

import java.util.ArrayList;

public class LinkCollection implements SessionModel {
    private String host;
    private ArrayList<LinkContainer> links;
    private String path;
    private long timeoutMillis;
    private String url;
    private String rel;
    private String icon;
    private String label;

    public void addLink(LinkContainer linkContainer) {
        this.getLinks().add(linkContainer);
    }

    /**
     * Creates the list on first use, so addLink and toString never see a null list.
     */
    public ArrayList getLinks() {
        if (this.links == null) {
            this.links = new ArrayList();
        }
        return this.links;
    }

    public String getLabel() {
        return this.label;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Converts seconds to milliseconds on input, so 30 is stored as 30000.
     */
    public void setTimeoutSeconds(long timeoutSeconds) {
        this.timeoutMillis = timeoutSeconds * 1000L;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return this.getLinks().toString();
    }
}
