/*
 * Holds lists of Botons, Videos, Objecte3D, ItemsGallery, URLRedirect and TakeAPhoto entries
 * together with one Metakey. The class only groups these values. Each field stays null until its
 * setter runs, so callers must check before iterating.
 */
package com.velsator.clickar.objectes;

import java.util.List;

public class Recepcio {
    private List<Botons> buttons;
    private List<Videos> videos;
    private List<Objecte3D> object3d;
    private Metakey metakey;
    private List<ItemsGallery> gallery;
    private List<URLRedirect> redirect;
    private List<TakeAPhoto> takeaphoto;

    public Recepcio(){

    }

    /**
     * The accessor pair is named TakeAPhoto while the field is named takeaphoto; both methods read
     * and write that same list.
     */
    public List<TakeAPhoto> getTakeAPhoto() {
        return takeaphoto;
    }
    public void setTakeAPhoto(List<TakeAPhoto> takeAPhoto) {
        this.takeaphoto = takeAPhoto;
    }

    public List<URLRedirect> getRedirect() { return redirect; }
    public void setRedirect(List<URLRedirect> redirect) { this.redirect = redirect; }

    public List<Botons> getButtons() {
        return buttons;
    }
    public void setButtons(List<Botons> buttons) {
        this.buttons = buttons;
    }
    public List<Videos> getVideos() { return videos; }
    public void setVideos(List<Videos> videos) {this.videos = videos;}

    public List<Objecte3D> getObject3d() {return object3d;}
    public void setObject3d(List<Objecte3D> object3d) {this.object3d = object3d;}

    public Metakey getMetakey() {return metakey;}
    public void setMetakey(Metakey metakey) {this.metakey = metakey;}

    public List<ItemsGallery> getGallery() {return gallery;}
    public void setGallery(List<ItemsGallery> gallery) {this.gallery = gallery;}
}
