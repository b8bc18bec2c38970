/*
 * Groups a cardholder ID, a DependentList and a migrated marker. A MemberInfo points to this
 * object, which links that member to an array of further MemberInfo records.
 */
package com.dortevia.dortevia.model.dornevio;

import java.io.Serializable;

public class Family implements Serializable {
    private String cardholderId;
    private DependentList dependentList;
    /**
     * Kept as a String rather than a boolean, so callers compare its text, and null means it was
     * never set.
     */
    private String migrated;

    public String getCardholderId() {
        return cardholderId;
    }

    public DependentList getDependentList() {
        return dependentList;
    }

    public String getMigrated() {
        return migrated;
    }

    public void setCardholderId(final String cardholderId) {
        this.cardholderId = cardholderId;
    }

    public void setDependentList(final DependentList dependentList) {
        this.dependentList = dependentList;
    }

    public void setMigrated(final String migrated) {
        this.migrated = migrated;
    }

}
