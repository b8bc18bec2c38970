/*
 * Holds a customer's profile as fourteen string fields. Each field starts as an empty string, so a
 * getter returns a non-null value until a setter stores something else. Every field has a setter,
 * and each field except keyword has a getter. Setters store the given value as is, null included,
 * with no checks or trimming.
 */
package app.model2;

public class CustomerProfile {
    /**
     * These fields have package access, so other classes in app.model2 can read or write them
     * directly and bypass the setters.
     */
    String accountId = "";
    String brand = "";
    String city = "";
    String dealerCode = "";
    String email = "";
    String firstName = "";
    String gender = "";
    String houseNumber = "";
    String policyNumber = "";
    String jobTitle = "";
    /**
     * keyword has a setter but no getter, so code outside this package cannot read back the stored
     * value.
     */
    String keyword = "";
    String lastVisit = "";
    String mobile = "";
    String nickname = "";

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDealerCode() {
        return this.dealerCode;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getPolicyNumber() {
        return this.policyNumber;
    }

    public String getJobTitle() {
        return this.jobTitle;
    }

    public String getLastVisit() {
        return this.lastVisit;
    }

    public String getGender() {
        return this.gender;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getHouseNumber() {
        return this.houseNumber;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getCity() {
        return this.city;
    }

    public String getEmail() {
        return this.email;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLastVisit(String lastVisit) {
        this.lastVisit = lastVisit;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
