/*
 * Holds a MetakeyInfo and a list of ItemSection entries; both fields are private, and no accessors
 * are declared for them.
 */
package com.velsator.clickar.objectes;

import java.util.List;

public class Familia {
    private MetakeyInfo metakey;
    private List<ItemSection> section;
}
