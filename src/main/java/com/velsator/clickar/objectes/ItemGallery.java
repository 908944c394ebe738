/*
 * One gallery entry kept entirely as strings: its own id, the id and names of the section and
 * subsection it belongs to, a name, description and labels, two date fields, an image URL, a link
 * to the item and three colours. Nothing is parsed or validated, so each getter returns exactly
 * what was set, or null.
 */
package com.velsator.clickar.objectes;

public class ItemGallery {

    private String id;
    /**
     * The section is referenced here both by id and by name; nothing ties the two together, so
     * they can disagree.
     */
    private String id_section_from;
    private String name;
    private String name_section_form;
    private String name_subsection_from;
    private String description;
    private String labels;
    /**
     * date and update stay as unparsed text, so their format is whatever the data supplies and
     * must be handled by the reader.
     */
    private String date;
    private String update;
    /**
     * Both URLs are stored exactly as given; nothing checks that they are well formed.
     */
    private String url_img;
    private String url_to_item;
    /**
     * Colours are stored as strings, and converting them to colour ints is left to the code that
     * uses them.
     */
    private String background_fondo_label_color;
    private String background_row_color;
    private String label_color;

    /**
     * The accessors below pass values straight through, with no checks or conversions.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_section_from() {
        return id_section_from;
    }

    public void setId_section_from(String id_section_from) {
        this.id_section_from = id_section_from;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_section_form() {
        return name_section_form;
    }

    public void setName_section_form(String name_section_form) {
        this.name_section_form = name_section_form;
    }

    public String getName_subsection_from() {
        return name_subsection_from;
    }

    public void setName_subsection_from(String name_subsection_from) {
        this.name_subsection_from = name_subsection_from;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getUrl_img() {
        return url_img;
    }

    public void setUrl_img(String url_img) {
        this.url_img = url_img;
    }

    public String getUrl_to_item() {
        return url_to_item;
    }

    public void setUrl_to_item(String url_to_item) {
        this.url_to_item = url_to_item;
    }

    public String getBackground_fondo_label_color() {
        return background_fondo_label_color;
    }

    public void setBackground_fondo_label_color(String background_fondo_label_color) {
        this.background_fondo_label_color = background_fondo_label_color;
    }

    public String getBackground_row_color() {
        return background_row_color;
    }

    public void setBackground_row_color(String background_row_color) {
        this.background_row_color = background_row_color;
    }

    public String getLabel_color() {
        return label_color;
    }

    public void setLabel_color(String label_color) {
        this.label_color = label_color;
    }
}
