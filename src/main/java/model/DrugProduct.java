/*
 * Holds one product record as read from a service reply and defines its order and identity.
 * Sorting compares names ignoring case, and compares strengths only when the names tie. Identity,
 * by contrast, rests on the product id alone.
 */
package model;

import java.io.Serializable;

/**
 * A drug product found by the drug-interaction product search or the product-detail lookup
 * (barcode). Products sort by name, then strength.
 */
public class DrugProduct implements Serializable, Comparable<DrugProduct> {
    private static final long serialVersionUID = 1L;

    private int productId;
    private String name;
    private String strength;
    private String form;
    private int resultCount;

    public DrugProduct(int productId, String name, String strength, String form, int resultCount) {
        this.productId = productId;
        this.name = name;
        this.strength = strength;
        this.form = form;
        this.resultCount = resultCount;
    }

    /**
     * Returns the same value as getProductId.
     */
    public int getId() {
        return productId;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getStrength() {
        return strength;
    }

    public String getForm() {
        return form;
    }

    /** Number of products the lookup that produced this one returned. */
    public int getResultCount() {
        return resultCount;
    }

    @Override
    public int compareTo(DrugProduct other) {
        // String.valueOf turns a null name into the text "null", so the comparison never throws;
        // "aspirin" and "Aspirin" tie here and fall through to strength.
        int byName = String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
        if (byName != 0) return byName;
        return String.valueOf(strength).compareToIgnoreCase(String.valueOf(other.strength));
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode use only the id, so two records with id 7 are equal even when
        // their names or strengths differ.
        return o instanceof DrugProduct && ((DrugProduct) o).productId == productId;
    }

    @Override
    public int hashCode() {
        return productId;
    }
}
