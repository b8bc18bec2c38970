/*
 * Mutable holder for a label and summary values; unset fields stay null.
 */
package app.sensor;

/** @noinspection ALL*/
public class ValueSummary {
    public Long sumValue;
    public Long avgValue;
    public Long minValue;
    public Long maxValue;
    public String label;
}
