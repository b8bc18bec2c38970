package com.dortevia.dortevia.model.dornevio.findMember;

/** One member found by a find-member search (an entry of SearchResultList.members). */
public class Member {
}
