/*
 * Reports to a listener the barcode seen inside the on-screen scanner window, and only when that
 * result changes. The constructor wires the detector's processor. start() must then run with a
 * laid-out surface before frames arrive, since it sets the surface height and window rectangle
 * that each frame uses to map barcode boxes to screen coordinates. Each frame is filtered by the
 * window, narrowed to one barcode and handed to barcodeDetected or noBarcodeDetected, which share
 * the last reported value.
 */
package icg.telecomanda.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Pair;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.example.barcodereaderutils.ui.camera.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import icg.telecomanda.domain.BarcodeValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraScanner {
    private CameraSource mCameraSource;
    private OnBarcodeDetectedListener mListener;
    private Rect mScannerWindow;
    private int mCameraSurfaceHeight;

    private List<Pair<Barcode, Rect>> mInWindowBarcodes = new ArrayList<>();
    /**
     * Last value given to the listener; null when nothing has been reported yet or the listener
     * was last told that no barcode is in view.
     */
    private BarcodeValue mLastDetectedBarcode;

    public CameraScanner(Activity activity, OnBarcodeDetectedListener listener, boolean macroFocus) {
        mListener = listener;

        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(activity)
                        .setBarcodeFormats(0)
                        .build();
        String focusMode = macroFocus ? "macro" : "continuous-picture";
        // Falls back to the front camera only when no back-facing camera exists.
        boolean useFrontCamera = !hasBackFacingCamera();
        mCameraSource = new CameraSource.Builder(activity, barcodeDetector)
                .setFacing(useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)
                .setFocusMode(focusMode)
                .build();

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                mInWindowBarcodes.clear();
                SparseArray<Barcode> barcodes = detections.getDetectedItems();

                for (int i = 0; i < barcodes.size(); i++) {
                    Barcode barcode = barcodes.valueAt(i);

                    Rect rect = new Rect();
                    // rect is filled as an output with the barcode's box mapped to screen
                    // coordinates, so the pair added below keeps the mapped box.
                    if (fallInsideScannerWindow(barcode, rect))
                        mInWindowBarcodes.add(Pair.create(barcode, rect));
                }

                switch (mInWindowBarcodes.size()) {
                    case 0:
                        noBarcodeDetected();
                        break;
                    case 1:
                        barcodeDetected(mInWindowBarcodes.get(0).first);
                        break;
                    default:
                        // Several barcodes fit the window, so the first whose box contains the
                        // window center wins; if none covers the center, the frame counts as
                        // empty.
                        Barcode barcode = retrieveInCenter(mInWindowBarcodes);
                        if (barcode != null)
                            barcodeDetected(barcode);
                        else
                            noBarcodeDetected();
                        break;
                }

                // Throttle the detection rate
                try {
                    // Sleeping here blocks the detector's delivery thread, so fewer frames are
                    // processed: 750 ms after a frame with a barcode in the window, 1000 ms
                    // otherwise.
                    if (mInWindowBarcodes.size() > 0)
                        Thread.sleep(750);
                    else
                        Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean hasBackFacingCamera() {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                return true;
        }

        return false;
    }

    private boolean fallInsideScannerWindow(Barcode barcode, Rect rect) {
        correctBarcodeBox(barcode, rect);
        // The whole mapped box must lie within the window; a barcode partly outside it is ignored.
        return mScannerWindow.contains(rect);
    }

    private void correctBarcodeBox(Barcode barcode, Rect rect) {
        int previewWidth = mCameraSource.getPreviewSize().getWidth();
        // Preview coordinates are scaled by surface height over preview width; e.g. a 1920 px tall
        // surface over a 1280 px wide preview gives 1.5, so a box left edge of 100 becomes 150.
        float scale = (float) mCameraSurfaceHeight / previewWidth;

        Rect barcodeRect = barcode.getBoundingBox();

        // Offset that centres the window within the surface height; e.g. surface 1920, window
        // height 1600 and window top 200 give visibleTop 160 and windowTop 40, so the scaled box
        // is shifted right by the window's left and down by 40.
        int visibleTop = (mCameraSurfaceHeight - mScannerWindow.height()) / 2;
        int windowTop = mScannerWindow.top - visibleTop;

        rect.set((int) (barcodeRect.left * scale),
                (int) (barcodeRect.top * scale),
                (int) (barcodeRect.right * scale),
                (int) (barcodeRect.bottom * scale));
        rect.offset(mScannerWindow.left, windowTop);
    }

    private Barcode retrieveInCenter(List<Pair<Barcode, Rect>> barcodes) {
        for (Pair<Barcode, Rect> it : barcodes) {
            Rect rect = it.second;
            int windowCenterX = mScannerWindow.left + (mScannerWindow.width() / 2);
            int windowCenterY = mScannerWindow.top + (mScannerWindow.height() / 2);
            boolean fall = rect.left <= windowCenterX && windowCenterX <= rect.right &&
                    rect.top <= windowCenterY && windowCenterY <= rect.bottom;

            if (fall)
                return it.first;
        }

        return null;
    }

    private void barcodeDetected(Barcode barcode) {
        BarcodeValue detectedValue = new BarcodeValue(barcode.rawValue, barcode.displayValue);

        // Reports only when the value differs from the last reported one, per BarcodeValue.equals,
        // so holding the same code in view triggers the listener once.
        if (!detectedValue.equals(mLastDetectedBarcode)) {
            mLastDetectedBarcode = detectedValue;
            mListener.onBarcodeDetected(mLastDetectedBarcode);
        }
    }

    private void noBarcodeDetected() {
        // Fires only on the change from a reported barcode to none, then resets, so the next
        // barcode is reported even if it equals the previous one.
        if (mLastDetectedBarcode != null) {
            mLastDetectedBarcode = null;
            mListener.onNoBarcodeDetected();
        }
    }

    public void start(SurfaceView cameraSurface) throws IOException {
        // The surface must already be laid out: its height and global visible rectangle become the
        // scale base and scanner window used by every later frame.
        mCameraSurfaceHeight = cameraSurface.getHeight();
        mScannerWindow = new Rect();
        cameraSurface.getGlobalVisibleRect(mScannerWindow);

        mCameraSource.start(cameraSurface.getHolder());
        mCameraSource.doZoom(1.5f);
    }

    public void stop() {
        mCameraSource.stop();
    }

    public interface OnBarcodeDetectedListener {
        void onBarcodeDetected(BarcodeValue value);

        void onNoBarcodeDetected();
    }
}
