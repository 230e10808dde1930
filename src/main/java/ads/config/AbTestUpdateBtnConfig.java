/*
 * Adds button style, color and shine settings on top of the A/B layout config. Style and color
 * have setters, and toString appends color and shine to the parent's output.
 */
package ads.config;

public abstract class AbTestUpdateBtnConfig extends AbTestAdConfig {
    private int buttonStyle;
    private String buttonColor;
    private boolean buttonShine;

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    @Override
    public String toString() {
        return super.toString() + " ABTestUpdateBtnConfig{" +
                "buttonColor='" + buttonColor + '\'' +
                ", buttonShine=" + buttonShine +
                '}';
    }
}
