/*
 * Carries a status flag and a list of search result groups for a member search.
 */
package com.dortevia.dortevia.model.dornevio.findMember;

import java.util.List;

public class FindMemberDetails {
    /**
     * Stays null, not an empty list, until setSearchResultList is called.
     */
    private List<SearchResultList> searchResultList = null;
    /**
     * Defaults to false until set.
     */
    private boolean status;


    public List<SearchResultList> getSearchResultList() {
        return searchResultList;
    }

    public boolean getStatus() {
        return status;
    }

    public void setSearchResultList(List<SearchResultList> searchResultList) {
        this.searchResultList = searchResultList;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
