/*
 * Metadata header held as plain values: a version number, an alert text, object and page counts,
 * URLs for items, the header image, subfamilies and families, and a table background colour. The
 * int fields read as 0 and the strings as null when never set.
 */
package com.velsator.clickar.objectes;

public class Metakey {

    /**
     * version, total_objects and pages are ints, so when never set they read as 0, which cannot be
     * told apart from a real zero.
     */
    private int version;
    private String alert;
    private int total_objects;
    private int pages;
    /**
     * These four URL strings are only held here, never fetched or checked by this class.
     */
    private String url_from_items;
    private String url_img_header;
    private String url_from_subfamilias;
    private String url_from_familias;
    private String background_color_tableview;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the alert text unchanged, or null when none was set.
     */
    public String getAlert() {

        return this.alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public int getTotal_objects() {
        return total_objects;
    }

    public void setTotal_objects(int total_objects) {
        this.total_objects = total_objects;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getUrl_from_items() {
        return url_from_items;
    }

    public void setUrl_from_items(String url_from_items) {
        this.url_from_items = url_from_items;
    }

    public String getUrl_img_header() {
        return url_img_header;
    }

    public void setUrl_img_header(String url_img_header) {
        this.url_img_header = url_img_header;
    }

    public String getUrl_from_subfamilias() {
        return url_from_subfamilias;
    }

    public void setUrl_from_subfamilias(String url_from_subfamilias) {
        this.url_from_subfamilias = url_from_subfamilias;
    }

    public String getUrl_from_familias() {
        return url_from_familias;
    }

    public void setUrl_from_familias(String url_from_familias) {
        this.url_from_familias = url_from_familias;
    }

    public String getBackground_color_tableview() {
        return background_color_tableview;
    }

    public void setBackground_color_tableview(String background_color_tableview) {
        this.background_color_tableview = background_color_tableview;
    }
}
