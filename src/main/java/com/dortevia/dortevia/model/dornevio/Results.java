/*
 * Mutable holder whose one field, memberInfo, stays null until setMemberInfo is called.
 */
package com.dortevia.dortevia.model.dornevio;

/** The Results payload of a member-details response: the signed-in member, whose family lists the dependents. */
public class Results {
    private MemberInfo memberInfo;

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }
}
