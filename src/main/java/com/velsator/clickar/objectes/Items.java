/*
 * One image entry from ImgGallery's items_img_gallery list: an id, an image URL and a name, all
 * kept as strings with plain accessors.
 */
package com.velsator.clickar.objectes;

public class Items {

    private String item_id;
    private String item_url_img;
    private String item_name;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_url_img() {
        return item_url_img;
    }

    public void setItem_url_img(String item_url_img) {
        this.item_url_img = item_url_img;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }
}
