/*
 * Describes one severity ranking, filled field by field by the reply parser or built directly from
 * a label and a rank. The single apiId number serves as id, rank and level alike, and it alone
 * decides ordering, equality and hash. Title and label fall back to the name when they are null.
 */
package model;

import java.io.Serializable;

/**
 * A severity ranking of the drug-interaction service (rank 1 is the most severe). Stored in the
 * drug_severities table, listed in the severity filter and on the severities screen. A rank of -1
 * stands for "all severities" in the filter.
 */
public class Severity implements Serializable, Comparable<Severity> {
    private static final long serialVersionUID = 1L;

    private int apiId;
    private String name;
    private String title;
    private String description;
    private String label;

    public Severity() {
    }

    /**
     * Builds a ranking that has only a label and a rank; name, title and description stay null.
     */
    public Severity(String label, int rank) {
        this.label = label;
        this.apiId = rank;
    }

    public int getApiId() {
        return apiId;
    }

    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    /** The ranking is the service's id of the severity. */
    public int getRank() {
        return apiId;
    }

    /** Level 1 to 4 picks the badge of an interaction row. */
    public int getLevel() {
        return apiId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The title falls back to the name, which is what the service sends for most rankings. */
    public String getTitle() {
        return title != null ? title : name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Short text shown under an interaction: the severity's name. */
    public String getNote() {
        return name;
    }

    public String getLabel() {
        return label != null ? label : name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int compareTo(Severity other) {
        // Lower ids sort first, so rank 1 comes before rank 2, and a rank of -1 comes before both.
        return Integer.compare(apiId, other.apiId);
    }

    @Override
    public boolean equals(Object o) {
        // Two rankings with the same id are equal whatever their texts.
        return o instanceof Severity && ((Severity) o).apiId == apiId;
    }

    @Override
    public int hashCode() {
        return apiId;
    }

    @Override
    public String toString() {
        // Because this goes through getLabel, a ranking that has only a name still prints that
        // name.
        return getLabel();
    }
}
