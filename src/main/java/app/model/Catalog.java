/*
 * Serializable BaseModel wrapping a raw, untyped list, plus the nested CatalogItem type, a flat
 * set of optional strings and boolean flags with plain accessors. Nothing here validates or links
 * the values, and callers cast list elements themselves.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class Catalog extends BaseModel implements Serializable {
    /**
     * Raw List, so element types are unchecked; serializing the catalog also requires every
     * element to be Serializable, or writeObject throws NotSerializableException.
     */
    private List items;

    public List getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to it show
     * through getItems.
     */
    public void setItems(List items) {
        this.items = items;
    }


    /**
     * Static nested, so instances need no enclosing Catalog and serialize without one. With no
     * serialVersionUID declared, the runtime derives one from the class shape, so changing fields
     * breaks reading older serialized items.
     */
    static public class CatalogItem implements Serializable {

        /**
         * String fields start null and boolean fields start false until their setters run.
         */
        private String title;
        private String code;
        private String rev;
        private String source;
        private String summary;
        private String key;
        private String category;
        private String extra;
        private boolean readOnly;
        private String caption;
        private boolean expanded;
        private String footer;
        private boolean locked;
        private String subtitle;
        private boolean pinned;
        private String detail;
        private boolean starred;
        private String label;
        private String description;
        private boolean checked;
        private boolean active;
        private boolean bold;
        private boolean hidden;
        private String alias;
        private boolean selected;
        private String note;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setStarred(boolean starred) {
            this.starred = starred;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        /**
         * Key and code are stored unvalidated: null, empty, or the same value on several items are
         * all accepted.
         */
        public String getKey() {
            return key;
        }

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public String getDescription() {
            return description;
        }

        public String getSummary() {
            return summary;
        }

        public String getFooter() {
            return footer;
        }

        public String getCategory() {
            return category;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Boolean getters use the is prefix, which bean introspection accepts for primitive
         * boolean properties.
         */
        public boolean isActive() {
            return active;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isPinned() {
            return pinned;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public boolean isStarred() {
            return starred;
        }

        public void setBold(boolean bold) {
            this.bold = bold;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public void setReadOnly(boolean readOnly) {
            this.readOnly = readOnly;
        }

        /**
         * setTargetUrl writes the rev field, so bean tools see a targetUrl property backed by rev;
         * renaming either side changes that mapping.
         */
        public void setTargetUrl(String rev) {
            this.rev = rev;
        }

        /**
         * In the same way, setSourceUrl stores into source, giving a sourceUrl property that has
         * no getter.
         */
        public void setSourceUrl(String source) {
            this.source = source;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }
}
