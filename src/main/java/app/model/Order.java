/*
 * Serializable BaseModel holding three raw lists, with nested value types for status records,
 * string triples and dash-separated entries. StatusRecord treats its status as a code where "1"
 * and "2" count. Triple tests only its first field for emptiness, and SplitEntry derives a group
 * and a value by splitting pair at the first dash.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Order extends BaseModel implements Serializable {
    private List records;
    private List tags;
    /**
     * rows is typed as ArrayList while the other two are List, so setRows accepts only an
     * ArrayList or a subclass of it.
     */
    private ArrayList rows;

    public List getRecords() {
        return records;
    }

    public ArrayList getRows() {
        return rows;
    }

    public List getTags() {
        return tags;
    }

    /**
     * Setters keep the caller's list reference, so outside edits to that list show up in this
     * order.
     */
    public void setRecords(List records) {
        this.records = records;
    }

    public void setRows(ArrayList rows) {
        this.rows = rows;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }


    static public class StatusRecord implements Serializable {

        private String owner;
        private String name;
        private String kind;
        private String status;

        private String label;

        private String reference;
        private String code;
        private String tag;
        private String level;
        private String priority;

        public StatusRecord() {

        }

        public String getOwner() {
            return owner;
        }

        public String getCode() {
            return code;
        }

        public String getTag() {
            return tag;
        }

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }

        public String getLabel() {
            return label;
        }

        public String getReference() {
            return reference;
        }


        /**
         * Only the exact string "1" counts; null, "01" or " 1" all give false.
         */
        public boolean isPrimary() {
             return "1".equals(status);
        }

        /**
         * True only for "1" or "2", so every primary record is also ready, while status "2" is
         * ready but not primary.
         */
        public boolean isReady() {
            return "1".equals(status)
                    || "2".equals(status);
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setPriority(String priority) {
            this.priority = priority;
        }

        public void setName(String name) {
            this.name = name;
        }


        public void setCode(String code) {
            this.code = code;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

    }
    public static class Triple implements Serializable {

        private String first;
        private String third;
        private String second;

        public Triple() {

        }

        /**
         * Copies the three references; since Strings are immutable, the copy cannot be changed
         * through the source.
         */
        public Triple(Triple it) {
            first = it.first;
            second = it.second;
            third = it.third;
        }

        public String getSecond() {
            return second;
        }

        public String getFirst() {
            return first;
        }

        public String getThird() {
            return third;
        }

        /**
         * Like the next three checks, this is true only when first is exactly the empty string.
         * null or " " gives false, and second and third are never inspected.
         */
        public boolean hasEmptyFirst() {
            return "".equals(first)
                    || "".equals(first);
        }

        public boolean isFirstEmpty() {
            return "".equals(first);
        }


        public boolean isFirstMissing() {
            return "".equals(first);
        }


        public boolean isIncomplete() {
            return hasEmptyFirst() || "".equals(first);
        }

        public void setSecond(String second) {
            this.second = second;
        }

        public void setFirst(String first) {
            this.first = first;
        }

        public void setThird(String third) {
            this.third = third;
        }
    }


    static public class SplitEntry implements Serializable {

        private String pair;
        /**
         * visible defaults to false until setVisible(true) is called.
         */
        private boolean visible;
        private String extra;

        private String name;
        private String owner;

        private String kind;

        public String getPair() {
            return pair;
        }

        public String getExtra() {
            return extra;
        }

        /**
         * Returns the text before the first '-', trimmed: "red - big-one" gives "red". With no
         * dash, indexOf returns -1 and substring throws StringIndexOutOfBoundsException; a null
         * pair throws NullPointerException.
         */
        public String getGroup() {
            return pair.substring(0, pair.indexOf("-")).trim();
        }

        public String getName() {
            return name;
        }

        public String getKind() {
            return kind;
        }

        /**
         * Returns the text after the first '-', trimmed: "red - big-one" gives "big-one". With no
         * dash, the index is -1 + 1 = 0, which yields the whole trimmed pair.
         */
        public String getValue() {
            return pair.substring(pair.indexOf("-") + 1).trim();
        }

        public boolean isVisible() {
            return visible;
        }

        public void setPair(String pair) {
            this.pair = pair;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
