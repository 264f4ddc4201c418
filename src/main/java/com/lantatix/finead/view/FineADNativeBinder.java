/*
 * Holds three resource IDs, fixed at construction, that a native ad renderer uses to inflate the
 * template layout and then find its icon and title views inside it.
 */
package com.lantatix.finead.view;

/**
 * Names the views of a native ad template layout: the layout, its icon ImageView and its title
 * TextView.
 */
public class FineADNativeBinder {
    private final int layoutRcsID;
    private final int adIconRcsID;
    private final int adTitleRcsID;

    public FineADNativeBinder(int layoutRcsID, int adIconRcsID, int adTitleRcsID) {
        this.layoutRcsID = layoutRcsID;
        this.adIconRcsID = adIconRcsID;
        this.adTitleRcsID = adTitleRcsID;
    }

    public int getLayoutRcsID() {
        return layoutRcsID;
    }

    public int getADIconRcsID() {
        return adIconRcsID;
    }

    public int getADTitleRcsID() {
        return adTitleRcsID;
    }
}
