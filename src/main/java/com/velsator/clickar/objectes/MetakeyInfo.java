/*
 * Smaller header than Metakey, held by Familia: a version, object and page counts, a header image
 * URL and one name string.
 */
package com.velsator.clickar.objectes;

public class MetakeyInfo {
    /**
     * The int fields read as 0 when never set.
     */
    private int version;
    private int total_objects;
    private int pages;
    private String url_img_header;
    private String name0;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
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

    public String getUrl_img_header() {
        return url_img_header;
    }

    public void setUrl_img_header(String url_img_header) {
        this.url_img_header = url_img_header;
    }

    /**
     * name0 is read and written only through get0 and set0.
     */
    public String get0() {
        return name0;
    }

    public void set0(String name0) {
        this.name0 = name0;
    }
}
