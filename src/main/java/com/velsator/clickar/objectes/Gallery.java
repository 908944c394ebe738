/*
 * Wraps a list of ItemsGallery entries, each pairing a gallery id with a section URL.
 */
package com.velsator.clickar.objectes;

import java.util.List;

public class Gallery {

    private List<ItemsGallery> gallery;

    public List<ItemsGallery> getGallery() {
        return gallery;
    }

    public void setGallery(List<ItemsGallery> gallery) {
        this.gallery = gallery;
    }
}
