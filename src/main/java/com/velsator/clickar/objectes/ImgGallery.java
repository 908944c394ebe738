/*
 * Response body of Api.getFromUrl: a list of Items, each carrying an id, an image URL and a name.
 */
package com.velsator.clickar.objectes;

import java.util.List;

public class ImgGallery {

    private List<Items> items_img_gallery;

    public List<Items> getItems_img_gallery() {
        return items_img_gallery;
    }

    public void setItems_img_gallery(List<Items> items_img_gallery) {
        this.items_img_gallery = items_img_gallery;
    }
}
