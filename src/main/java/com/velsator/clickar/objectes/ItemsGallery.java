/*
 * One Gallery entry that pairs a gallery id with a section URL, both stored as strings; nothing is
 * parsed or validated.
 */
package com.velsator.clickar.objectes;

public class ItemsGallery {

    private String id_gallery;
    private String url_section;

    public String getId_gallery() {
        return id_gallery;
    }

    public void setId_gallery(String id_gallery) {
        this.id_gallery = id_gallery;
    }

    public String getUrl_section() {
        return url_section;
    }

    public void setUrl_section(String url_section) {
        this.url_section = url_section;
    }
}
