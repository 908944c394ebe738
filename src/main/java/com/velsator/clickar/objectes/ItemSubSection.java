package com.velsator.clickar.objectes;

/**
 * One row of a gallery level, with the URL of the level below it and the row's colours, all as
 * strings as received.
 */
public class ItemSubSection {

    private String url_img;
    private String name;
    private String url_to_subsection;
    private String background_row_color;
    private String background_fondo_label_color;
    private String label_color;

    public String getUrl_img() {
        return url_img;
    }

    public void setUrl_img(String url_img) {
        this.url_img = url_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl_to_subsection() {
        return url_to_subsection;
    }

    public void setUrl_to_subsection(String url_to_subsection) {
        this.url_to_subsection = url_to_subsection;
    }

    public String getBackground_row_color() {
        return background_row_color;
    }

    public void setBackground_row_color(String background_row_color) {
        this.background_row_color = background_row_color;
    }

    public String getBackground_fondo_label_color() {
        return background_fondo_label_color;
    }

    public void setBackground_fondo_label_color(String background_fondo_label_color) {
        this.background_fondo_label_color = background_fondo_label_color;
    }

    public String getLabel_color() {
        return label_color;
    }

    public void setLabel_color(String label_color) {
        this.label_color = label_color;
    }
}
