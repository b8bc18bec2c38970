/*
 * Holds one identified pill as four fixed texts. ResponseParser fills them from the reply, so any
 * one of them is null when its element is missing.
 */
package pillresponse;

import java.io.Serializable;

/** One pill found by the drug-identification search. */
public class PillResult implements Serializable {
    /**
     * A fixed version id keeps serialized results readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private final String productName;
    private final String imprint;
    private final String color;
    private final String shape;

    public PillResult(String productName, String imprint, String color, String shape) {
        this.productName = productName;
        this.imprint = imprint;
        this.color = color;
        this.shape = shape;
    }

    public String getProductName() {
        return productName;
    }

    public String getImprint() {
        return imprint;
    }

    public String getColor() {
        return color;
    }

    public String getShape() {
        return shape;
    }
}
