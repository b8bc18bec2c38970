/*
 * Holds one ingredient line as four strings that the constructor sets once. Quantity and cost are
 * kept as text, so any arithmetic on them needs the caller to parse them first.
 */
package ingredients;

/** One ingredient of a compound or allergen claim, as kept in CompoundIngredientDb (drug id, name, quantity, cost). */
public class IngredientItem {
    private final String drugId;
    private final String name;
    private final String quantity;
    private final String cost;

    public IngredientItem(String drugId, String name, String quantity, String cost) {
        this.drugId = drugId;
        this.name = name;
        this.quantity = quantity;
        this.cost = cost;
    }

    public String getDrugId() {
        return drugId;
    }

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCost() {
        return cost;
    }
}
