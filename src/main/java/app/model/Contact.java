/*
 * BaseModel subclass holding six independent strings, each null until its setter runs. Only title
 * and sortKey have getters here; description, url, author and source are written through setters
 * only.
 */
package app.model;

public class Contact extends BaseModel {
    private String title;
    private String description;
    private String sortKey;
    private String url;
    private String author;
    private String source;

    public String getSortKey() {
        return sortKey;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
