/*
 * Holds gallery content as flat lists of sections, subsections and items plus a Metakey. No links
 * between the lists are kept here, and each list is null until it is set.
 */
package com.velsator.clickar.objectes;

import java.util.List;

public class ReceptorGallery {

    private List<ItemSection> section;
    private List<ItemSubSection> subsection;
    private List<ItemGallery> item;
    private Metakey metakey;

    public List<ItemSection> getSection() {
        return section;
    }

    public void setSection(List<ItemSection> section) {
        this.section = section;
    }

    public List<ItemSubSection> getSubsection() { return subsection;}
    public void setSubsection(List<ItemSubSection> subsection) {this.subsection = subsection; }

    public List<ItemGallery> getItem() {return item;}
    public void setItem(List<ItemGallery> item) {this.item = item;}

    public Metakey getMetakey() {return metakey;}
    public void setMetakey(Metakey metakey) {this.metakey = metakey;}
}
