/*
 * Collects the state of one prescription draft as it is filled in: draft and member identity,
 * claim holder, drug, prescriber, pharmacy, emergency and insurance text, plus member and
 * prescription JSON objects. getInstance hands every caller the same lazily created object, so
 * fields written by one caller are seen by the next, and nothing in this class clears them.
 * Reference fields start null and rxIndex starts at zero, except savePtURL, which starts empty.
 */
package com.dortevia.dortevia.model.dornevio.draftclaim;

import org.json.JSONObject;

public class RxDraftUserDetails {

    private String draftId;
    /**
     * Plain int, so it reads as zero until setRxIndex is called; nothing here checks its range.
     */
    private int rxIndex ;
    private String rxNumber;

    private String memberExtID;
    private String memberLastNM;
    private String memberFirstNM;
    private String memberDOB;
    private String claimHolderName;
    private String claimHolderDOB;
    private String lastUpdatedDate;
    /**
     * Backs getInstance; being static, it outlives any single caller and stays null only until the
     * first getInstance call.
     */
    private static RxDraftUserDetails rxDraftUserDetails;
    /**
     * Starts false; setClinicAddress writes it, and the accessor pair drops the is prefix from the
     * field name.
     */
    private boolean isClinicAddress = false;

    /**
     * Starts false and only changes through setPrescribtionCompleted; no other field is checked to
     * derive it.
     */
    private boolean isPrescribtionCompleted = false;
    private String drugTpye;
    private String drugName;
    private String drugStrength;
    private String prescriberName;
    private String pharmacyAddress;
    private String emergencyDesc;
    private String insuranceCompanyName;

    private String ndcId;
    private String regularDrugName;

    /**
     * Starts as an empty string rather than null, so reading it before any setter call gives an
     * empty string.
     */
    private String savePtURL = "";

    /**
     * Stored as the JSONObject references passed in, with no copy, so later changes a caller makes
     * to those objects show through the getters.
     */
    private JSONObject memberObj;
    private JSONObject prescribtionObj;

    /**
     * Creates the instance only when the static field is still null, so the first call builds it
     * and every later call returns that same object with its accumulated fields.
     */
    public static RxDraftUserDetails getInstance(){
        if(rxDraftUserDetails == null){
            rxDraftUserDetails = new RxDraftUserDetails();
        }
        return  rxDraftUserDetails;
    }



    public String getClaimHolderDOB() {
        return claimHolderDOB;
    }

    public String getClaimHolderName() {
        return claimHolderName;
    }

    public String getDraftId() {
        return draftId;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugStrength() {
        return drugStrength;
    }

    public String getDrugTpye() {
        return drugTpye;
    }

    public String getEmergencyDesc() {
        return emergencyDesc;
    }

    public String getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getMemberDOB() {
        return memberDOB;
    }

    public String getMemberExtID() {
        return memberExtID;
    }

    public String getMemberFirstNM() {
        return memberFirstNM;
    }

    public String getMemberLastNM() {
        return memberLastNM;
    }

    public JSONObject getMemberObj() {
        return memberObj;
    }

    public String getNdcId() {
        return ndcId;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    public String getPrescriberName() {
        return prescriberName;
    }

    public JSONObject getPrescribtionObj() {
        return prescribtionObj;
    }

    public String getRegularDrugName() {
        return regularDrugName;
    }

    public int getRxIndex() {
        return rxIndex;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public boolean isClinicAddress() {
        return isClinicAddress;
    }

    public boolean isPrescribtionCompleted() {
        return isPrescribtionCompleted;
    }

    public void setClaimHolderDOB(String claimHolderDOB) {
        this.claimHolderDOB = claimHolderDOB;
    }

    public void setClaimHolderName(String claimHolderName) {
        this.claimHolderName = claimHolderName;
    }

    /**
     * The parameter spelling differs from the field; the value goes straight into isClinicAddress.
     */
    public void setClinicAddress(boolean clinicAdress) {
        this.isClinicAddress = clinicAdress;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugStrength(String drugStrength) {
        this.drugStrength = drugStrength;
    }

    public void setDrugTpye(String drugTpye) {
        this.drugTpye = drugTpye;
    }

    public void setEmergencyDesc(String emergencyDesc) {
        this.emergencyDesc = emergencyDesc;
    }

    public void setInsuranceCompanyName(String insuranceCompanyName) {
        this.insuranceCompanyName = insuranceCompanyName;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public void setMemberDOB(String memberDOB) {
        this.memberDOB = memberDOB;
    }

    public void setMemberExtID(String memberExtID) {
        this.memberExtID = memberExtID;
    }

    public void setMemberFirstNM(String memberFirstNM) {
        this.memberFirstNM = memberFirstNM;
    }

    public void setMemberLastNM(String memberLastNM) {
        this.memberLastNM = memberLastNM;
    }

    public void setMemberObj(JSONObject memberObj) {
        this.memberObj = memberObj;
    }

    public void setNdcId(String ndcId) {
        this.ndcId = ndcId;
    }

    public void setPharmacyAddress(String pharmacyAddress) {
        this.pharmacyAddress = pharmacyAddress;
    }

    public void setPrescriberName(String prescriberName) {
        this.prescriberName = prescriberName;
    }

    public void setPrescribtionCompleted(boolean prescribtionCompleted) {
        this.isPrescribtionCompleted = prescribtionCompleted;
    }

    public void setPrescribtionObj(JSONObject prescribtionObj) {
        this.prescribtionObj = prescribtionObj;
    }

    public void setRegularDrugName(String regularDrugName) {
        this.regularDrugName = regularDrugName;
    }

    public void setRxIndex(int rxIndex) {
        this.rxIndex = rxIndex;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    /**
     * Returns the empty default until setSavePtURL stores a value; a null passed to the setter
     * replaces that default.
     */
    public String getSavePtURL() {
        return savePtURL;
    }

    public void setSavePtURL(String savePtURL) {
        this.savePtURL = savePtURL;
    }
}
