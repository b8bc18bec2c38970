/*
 * Holds a customer's details for a prescription, with name, contact, address, quantity and status
 * fields filled through setters on an empty instance. Only quantity, notes, customerId,
 * daysSupply, streetAddress, firstName and zipCode can be read back. The other fields have setters
 * only, and since there is no toString override, they cannot be read through this class at all.
 */
package app.pharmacy;

public class PrescriptionInfo2 {

    private String firstName;

    private String lastName;

    private String email;

    /**
     * The date of birth is free text and age is a separate int, so setting one does not update the
     * other.
     */
    private String dateOfBirth;

    private String zipCode;

    private boolean active;
    private boolean urgent;

    private String customerId;

    /**
     * getQuantity and setQuantity read and write this field, and no accessor uses the name
     * quantity2.
     */
    private int quantity2;

    private String streetAddress ;

    private int maxCount;
    /**
     * count and maxCount are independent ints that start at 0, and nothing here checks count
     * against maxCount.
     */
    private int count;
    private String notes;
    private String gender;
    private int age ;
    private String reference;
    private boolean expired;
    private boolean recurring;
    private int daysSupply;

    /**
     * A second note field, separate from notes. setNote writes this one, which has no getter,
     * while getNotes and setNotes use notes.
     */
    private String note;

    public PrescriptionInfo2() {

    }



    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public int getQuantity() {
        return quantity2;
    }

    public String getNotes() {
        return notes;
    }


    public String getCustomerId() {
        return customerId;
    }

    public int getDaysSupply() {
        return daysSupply;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getZipCode() {
        return zipCode;
    }


    public void setQuantity(int quantity) {
        this.quantity2 = quantity;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setDaysSupply(int daysSupply) {
        this.daysSupply = daysSupply;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
