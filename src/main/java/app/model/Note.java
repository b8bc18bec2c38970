package app.model;

public class Note extends BaseModel {

    private String label;

    public void setLabel(String label) {
        this.label = label;
    }
}
