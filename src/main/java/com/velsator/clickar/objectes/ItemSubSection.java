package com.velsator.clickar.objectes;

/**
 * One row of a gallery's subsection level; it has the fields of a section row.
 */
public class ItemSubSection extends ItemSection {
}
