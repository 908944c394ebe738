/*
 * Pairs an int icon with a text label for one menu entry; both are set by the constructor and can
 * be replaced later through the setters.
 */
package com.velsator.clickar.objectes;

public class EleMenu {
    private int icona;
    private String text;

    public EleMenu(int icona, String text) {
        this.icona = icona;
        this.text = text;
    }

    public int getIcona() {
        return icona;
    }

    public void setIcona(int icona) {
        this.icona = icona;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
