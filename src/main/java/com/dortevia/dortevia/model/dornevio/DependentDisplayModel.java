/*
 * Pairs a dependent's name and date of birth with the cardholder's MemberInfo. All three are set
 * once in the constructor and then only read through getters.
 */
package com.dortevia.dortevia.model.dornevio;

public class DependentDisplayModel {
    private String dependentName;
    private  String dependentDOB;
    private MemberInfo cardHolderInfo;

    /**
     * Stores each argument as given, with no null check or copy, so the cardholder MemberInfo
     * stays shared with the caller.
     */
    public DependentDisplayModel(String dependentName, String dependentDOB, MemberInfo cardHolderInfo) {
        this.dependentName=dependentName;
        this.dependentDOB=dependentDOB;
        this.cardHolderInfo=cardHolderInfo;

    }

    public MemberInfo getCardHolderInfo() {
        return cardHolderInfo;
    }

    public String getDependentDOB() {
        return dependentDOB;
    }

    public String getDependentName() {
        return dependentName;
    }
}
