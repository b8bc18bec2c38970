/*
 * Wraps a MemberInfo array so that a Family can hold its dependents' records as one Serializable
 * object.
 */
package com.dortevia.dortevia.model.dornevio;

import java.io.Serializable;

public class DependentList implements Serializable {
    private MemberInfo[] memberInfo;

    public MemberInfo[] getMemberInfo() {
        return memberInfo;
    }

    /**
     * Keeps the caller's array itself, so later changes to its elements show through
     * getMemberInfo.
     */
    public void setDependentMemberInfo(final MemberInfo[] memberInfo) {
        this.memberInfo = memberInfo;
    }
}
