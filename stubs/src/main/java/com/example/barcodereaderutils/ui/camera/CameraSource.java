// Stand-in for com.example.barcodereaderutils.ui.camera.CameraSource (camera helper library, not
// served by any registry): a plain stand-in for the camera that feeds the barcode detector; it
// keeps the chosen camera settings and the preview surface, and delivers no frames.
package com.example.barcodereaderutils.ui.camera;

import android.content.Context;
import android.util.Size;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;

import java.io.IOException;

public class CameraSource {

    private static final Size PREVIEW_SIZE = new Size(1280, 720);

    private int facing;
    private String focusMode;
    private float zoom = 1f;
    private SurfaceHolder holder;

    public Size getPreviewSize() {
        return PREVIEW_SIZE;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        this.holder = holder;
        return this;
    }

    public void stop() {
        holder = null;
    }

    public void doZoom(float scale) {
        zoom = scale;
    }

    public static class Builder {
        private final CameraSource source = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setFocusMode(String focusMode) {
            source.focusMode = focusMode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
