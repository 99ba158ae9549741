/*
 * Holds two mutable strings, primary and secondary, each read and written through plain getters
 * and setters; both start as null.
 */
package model.text;

public class TextHolder {
    public String primary;
    public String secondary;

    public String getPrimary() {
        return primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }
}
