/*
 * Tracks whether the screen is landscape or portrait from its pixel width and height, and whether
 * it counts as small. The constructor reads the starting size from Gdx.graphics. onChange is then
 * called with new sizes and records whether the orientation flipped, which hasOrientationChanged
 * reports until the next call.
 */
package com.bridenex.snacksmasher;

import com.badlogic.gdx.Gdx;

public class OrientationManager {
    private SnackSmasher bugBuster;
    OrientationStatus status;
    private float width, height;
    private boolean small;
    private boolean orientationChanged;
    public enum OrientationStatus {
        landscape,
        portrait
    }

    public OrientationManager(SnackSmasher game) {
        this.bugBuster = game;
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        if (width > height) status = OrientationStatus.landscape;
        else                status = OrientationStatus.portrait;

        small = false;
        // Small when either side is under 400 pixels, e.g. 800x360; this is set once here from the
        // starting size.
        if (width < 400 || height < 400 ) small = true;

        onChange (width,height);
        orientationChanged = false;
    }

    public boolean isSmall() {
        return small;
    }

    public OrientationStatus getStatus() {
        return status;
    }

    public boolean hasOrientationChanged() {
        return orientationChanged;
    }

    public void onChange(float width, float height) {
        OrientationStatus new_status;

        // A square screen counts as portrait, since landscape needs the width to be strictly
        // greater.
        if (width>height) new_status = OrientationStatus.landscape;
        else              new_status = OrientationStatus.portrait;

        if (new_status != status) orientationChanged = true;
        else orientationChanged = false;

        status = new_status;
        this.width = width;
        this.height = height;

        Gdx.app.log("bugbuster", "Orientation change: new width: "+width+
                ". new height: "+height+". status=" + status);
    }
}
