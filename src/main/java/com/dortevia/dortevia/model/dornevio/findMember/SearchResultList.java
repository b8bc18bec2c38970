/*
 * Groups a member count, a selectivity value and a list of members for one search result.
 */
package com.dortevia.dortevia.model.dornevio.findMember;

import java.util.List;

public class SearchResultList {

    /**
     * Stored apart from members, and nothing here keeps it equal to members.size().
     */
    private Long memberCount;
    /**
     * Null until setMembers is called, so callers must check before iterating.
     */
    private List<Member> members = null;
    private Long selectivity;

    public Long getMemberCount() {
        return memberCount;
    }

    public List<Member> getMembers() {
        return members;
    }

    public Long getSelectivity() {
        return selectivity;
    }

    public void setMemberCount(Long memberCount) {
        this.memberCount = memberCount;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public void setSelectivity(Long selectivity) {
        this.selectivity = selectivity;
    }
}
