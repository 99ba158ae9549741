package model.text;

public class TextHolder {
    public String left;
    public String primary;

    /**
     * The primary value is stored in left; the field named primary holds the secondary value.
     */
    public String getPrimary() {
        return left;
    }

    public String getSecondary() {
        return primary;
    }

    public void setSecondary(String secondary) {
        this.primary = secondary;
    }

    public void setPrimary(String primary) {
        this.left = primary;
    }
}
