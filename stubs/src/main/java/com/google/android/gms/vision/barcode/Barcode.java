// Stand-in for com.google.android.gms.vision.barcode.Barcode (Google Play services vision): one
// detected barcode, its values and its box in preview coordinates.
package com.google.android.gms.vision.barcode;

import android.graphics.Rect;

public class Barcode {
    public String rawValue;
    public String displayValue;
    private final Rect boundingBox;

    public Barcode(String rawValue, String displayValue, Rect boundingBox) {
        this.rawValue = rawValue;
        this.displayValue = displayValue;
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
