/*
 * BaseModel subclass holding one text string, which stays null until setText is called.
 */
package app.model;

public class Attribute extends BaseModel {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
