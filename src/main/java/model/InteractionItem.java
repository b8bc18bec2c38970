/*
 * Holds one interaction record as the reply parser builds it; the constructor fixes every field,
 * and getters read them back. Its natural order takes the rank from the attached Severity.
 */
package model;

import java.io.Serializable;

/**
 * One interaction returned by the consumer-interactions service: a selected product against
 * another product, a food or a lifestyle item. Items sort by severity rank, then title.
 */
public class InteractionItem implements Serializable, Comparable<InteractionItem> {
    private static final long serialVersionUID = 1L;

    private String code;
    private int productId;
    private int interactingProductId;
    private String productName;
    private String brandName;
    private String genericName;
    private String classCode;
    /**
     * The parser sets this only when the reply's flag text is exactly "1".
     */
    private boolean foodOrLifestyle;
    private String title;
    private String description;
    private String summary;
    /**
     * May be null, as when the reply has no positive rank and no known ranking matches it.
     */
    private Severity severity;

    public InteractionItem(String code, int productId, int interactingProductId, String productName,
                           String brandName, String genericName, String classCode, boolean foodOrLifestyle,
                           String title, String description, String summary, Severity severity) {
        this.code = code;
        this.productId = productId;
        this.interactingProductId = interactingProductId;
        this.productName = productName;
        this.brandName = brandName;
        this.genericName = genericName;
        this.classCode = classCode;
        this.foodOrLifestyle = foodOrLifestyle;
        this.title = title;
        this.description = description;
        this.summary = summary;
        this.severity = severity;
    }

    public String getCode() {
        return code;
    }

    public int getProductId() {
        return productId;
    }

    public int getInteractingProductId() {
        return interactingProductId;
    }

    public String getProductName() {
        return productName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getGenericName() {
        return genericName;
    }

    /**
     * Only a non-null, non-empty code counts, so an empty string from the reply reads as
     * unclassified.
     */
    public boolean hasClassification() {
        return classCode != null && !classCode.isEmpty();
    }

    public String getClassCode() {
        return classCode;
    }

    public boolean isFoodOrLifestyle() {
        return foodOrLifestyle;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSummary() {
        return summary;
    }

    public Severity getSeverity() {
        return severity;
    }

    @Override
    public int compareTo(InteractionItem other) {
        // A missing severity ranks as Integer.MAX_VALUE and so sorts after every real rank; ranks
        // 1 and 3 give a negative result, which puts rank 1 first.
        int a = severity == null ? Integer.MAX_VALUE : severity.getRank();
        int b = other.severity == null ? Integer.MAX_VALUE : other.severity.getRank();
        if (a != b) return Integer.compare(a, b);
        // Equal ranks fall back to a case-sensitive title comparison, in which uppercase letters
        // sort before lowercase ones and a null title compares as "null".
        return String.valueOf(title).compareTo(String.valueOf(other.title));
    }
}
