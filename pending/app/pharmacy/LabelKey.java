/*
 * Mutable holder for a shipping code, description and cost, all kept as strings; setters store
 * values exactly as given and getters return them, so unset fields stay null.
 */
package app.pharmacy;

public class LabelKey{

	private String shippingCode;


public String getDescription() {
		return description;
	}

	public String getShippingCode() {
		return shippingCode;
	}

	public String getShippingCost() {
		return shippingCost;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShippingCode(String shippingCode) {
		this.shippingCode = shippingCode;
	}

	public void setShippingCost(String shippingCost) {
		this.shippingCost = shippingCost;
	}

private String description;
private String shippingCost;
	/**
	 * The output is labelled ShippingMethod, and only description and cost are wrapped in single
	 * quotes.
	 */
	@Override
	public String toString ( ) {

		return "ShippingMethod{ShippingCode=" + shippingCode +", Description='" + description + '\'' +  ", ShippingCost='" + shippingCost + '\'' +'}';

	}
}
