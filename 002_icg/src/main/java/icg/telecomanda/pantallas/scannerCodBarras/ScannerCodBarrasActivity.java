/*
 * Screen that reads one barcode and returns it to the caller in the CODBARRAS extra of a RESULT_OK
 * intent. onCreate picks one of three sources, in this order of priority: an external activity
 * answering the icg.actions.camera.external.scanner action; a ScannerManager when either TEF
 * config has tipo 6; otherwise the built-in camera view driven by CameraScanner. The camera and
 * ScannerManager readings go into the shared fields of THelperCameraDetector, and
 * LASTCODBARRASACEPTADO is the value handed back. Cancel, back and a null reading also end with
 * RESULT_OK but carry no intent, so the missing extra is what separates a cancel from a read.
 */
package icg.telecomanda.pantallas.scannerCodBarras;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.itos.sdk.cm5.deviceLibrary.scanner.newScanner.ScannerCallbacks;
import com.itos.sdk.cm5.deviceLibrary.scanner.newScanner.ScannerManager;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.domain.BarcodeValue;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.scannerCodBarras.layout.IScannerCodBarrasLayoutController;
import icg.telecomanda.util.THelperCameraDetector;
import icg.telecomanda.utils.CameraScanner;
import icg.telecomanda1.R;

import java.io.IOException;

public class ScannerCodBarrasActivity extends TelecomandaActivity implements CameraScanner.OnBarcodeDetectedListener, OnCommandListener, ScannerCallbacks {

    /**
     * Request code for the external scanner activity; onActivityResponse acts only on results that
     * carry this code.
     */
    protected static final int REQUEST_CAMERA_SCANNER = 11101;

    /**
     * Passed as both dimensions to ScannerManager on the tipo 6 path.
     */
    private static final int SCANNER_VISOR_SIZE = 500;
    /*
     controls
  */
    @Inject
    private IScannerCodBarrasLayoutController layoutcontroller;
    private MainMenuScannerCodBarras menu;
    private SurfaceView cameraView;
    private LinearLayout upperFrame;
    private LinearLayout lowerFrame;
    private LinearLayout barcodeText;
    private TextView eDetectedBarcode; // edetectedbarcode
    private ImageButton confirmScanBtn;

    private ToneGenerator generadorTonos;
    private CameraScanner cameraScanner;
    /**
     * Always the same object as this, kept so the anonymous touch listener can reach
     * getResources().
     */
    private Activity context;

    /**
     * True when some activity resolves the external scanner action; in that case no layout is
     * inflated and the view fields stay unset.
     */
    private boolean isScannerCameraIntent;
    /**
     * True when config1 or config2 has tipo 6; it decides both whether ScannerManager is used and
     * whether onDestroy closes it.
     */
    private boolean isComercia;
    private ScannerManager scannerManager;
    @Inject
    private TelecomandaConfig configtelecomanda;
    /**
     * Holds the scan state shared by the camera, ScannerManager and confirm paths: CODBARRASOK,
     * CODBARRASDETECTADO and LASTCODBARRASACEPTADO.
     */
    private THelperCameraDetector helperCD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.lock, R.anim.stay);
        this.context = this;
        helperCD = new THelperCameraDetector(this.context);
        // 100 is the top of ToneGenerator's 0–100 volume range; the generator beeps once per
        // reading.
        generadorTonos = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);


        //Vamos a ver si hay un tef que use comercia.....
        isComercia = (configtelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() == 6 || configtelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() == 6);

        //Primero preguntamos si el scanner de camara externo esta preparado
        Intent cameraScannerIntent = new Intent("icg.actions.camera.external.scanner");
        //comprobamos que haya una activity que responda al intent y empezamos a escuchar las lecturas
        isScannerCameraIntent = (cameraScannerIntent.resolveActivity(getPackageManager()) != null);

        // The external scanner wins even when tipo 6 is configured, and its answer arrives in
        // onActivityResponse.
        if (isScannerCameraIntent) {
            startActivityForResult(cameraScannerIntent, REQUEST_CAMERA_SCANNER);
        } else {
            if (isComercia) {
                // No content view is set on this path; ScannerManager does the reading and reports
                // through onResultData.
                scannerManager = new ScannerManager(this, this, SCANNER_VISOR_SIZE, SCANNER_VISOR_SIZE);
                scannerManager.start();
            } else {
                // The order matters: views must exist before listeners attach, and startScanner
                // needs cameraView.
                setContentView(R.layout.scanner_cod_barras);
                createContent();
                registerEvents();
                applyLayout();
                startScanner();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // scannerManager is created only on the tipo 6 path without an external scanner, hence
        // both checks.
        if (isComercia && scannerManager != null) {
            scannerManager.close();
        }
        if (generadorTonos != null) {
            generadorTonos.release();
        }
        super.onDestroy();
    }

    @Override
    protected void layout() {
        // Only the menu goes through the layout controller; the other views keep their XML layout.
        layoutcontroller.lay(menu);
    }


    private void createContent() {

        // menú principal
        menu = (MainMenuScannerCodBarras) findViewById(R.id.menuScannerCodBarras);
        // Command id 1 is the cancel branch of onCommand.
        menu.addButton(1, R.drawable.botcerrar, Messages.messages.getString("Cancel"));

        cameraView = (SurfaceView) findViewById(R.id.cameraView);
        upperFrame = (LinearLayout) findViewById(R.id.upperFrame);
        lowerFrame = (LinearLayout) findViewById(R.id.lowerFrame);
        barcodeText = (LinearLayout) findViewById(R.id.barcodeText);
        eDetectedBarcode = (TextView) findViewById(R.id.edetectedbarcode);
        confirmScanBtn = (ImageButton) findViewById(R.id.confirmScanBtn);
    }

    private void registerEvents() {

        menu.setOnCommandListener(this);


        // Confirms on ACTION_DOWN, not on release: it returns whatever LASTCODBARRASACEPTADO holds
        // at that moment and finishes at once.
        confirmScanBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        confirmScanBtn.setBackgroundColor(context.getResources().getColor(R.color.darkyellowgreen));
                        Intent data = new Intent();
                        data.putExtra("CODBARRAS", helperCD.LASTCODBARRASACEPTADO);
                        ScannerCodBarrasActivity.this.setResult(RESULT_OK, data);
                        ScannerCodBarrasActivity.this.finish();
                        break;
                    case MotionEvent.ACTION_UP:
                        confirmScanBtn.setBackgroundColor(context.getResources().getColor(R.color.white));
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what lets this view receive the
                // matching ACTION_UP.
                return true;
            }
        });
    }

    /**
     * The caller receives the barcode in its activity result under the request code it passes
     * here.
     */
    public static void navigate(Activity activity, int requestCodeScanCodBarras) {
        Intent intent = new Intent(activity, ScannerCodBarrasActivity.class);
        activity.startActivityForResult(intent, requestCodeScanCodBarras);
    }

    @Override
    public void onBarcodeDetected(BarcodeValue value) {
        // Beeps on every detection, including repeats of the same code; the view update is posted
        // with runOnUiThread because this callback may not run on the UI thread.
        generadorTonos.startTone(ToneGenerator.TONE_PROP_BEEP);
        helperCD.CODBARRASOK = true;
        helperCD.CODBARRASDETECTADO = value.getRawValue();
        // The compare ignores case, so reading abc after ABC keeps ABC as the accepted value and
        // the first casing seen is returned.
        if (!helperCD.CODBARRASDETECTADO.equalsIgnoreCase(helperCD.LASTCODBARRASACEPTADO))
            helperCD.LASTCODBARRASACEPTADO = helperCD.CODBARRASDETECTADO;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CameraScannerToControls();
            }
        });
    }

    @Override
    public void onNoBarcodeDetected() {
        // Clears the current detection once per gap, and later empty frames change nothing.
        // LASTCODBARRASACEPTADO is kept, so confirm still returns the last code. The controls are
        // not refreshed here, so the colours stay until the next detection.
        if (helperCD.CODBARRASOK) {
            helperCD.CODBARRASOK = false;
            helperCD.CODBARRASDETECTADO = "";
        }
    }

    @Override
    public void onCommand(Object sender, int commandId) {
        // Id 1 cancels with RESULT_OK and no intent; id 2 returns LASTCODBARRASACEPTADO. Only id 1
        // has a menu button; id 2 is reached from onResultData.
        switch (commandId) {
            case 1:
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                Progress.showMessage("Cargando");
                Intent data = new Intent();
                data.putExtra("CODBARRAS", helperCD.LASTCODBARRASACEPTADO);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    private void startScanner() {
        cameraScanner = new CameraScanner(this, this, false);
        // The camera starts only once the surface exists and stops when it is destroyed, so
        // scanning halts whenever the surface goes away.
        cameraView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                cameraScanner.stop();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    cameraScanner.start(cameraView);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
    }

    /**
     * The frames and the text panel all take helperCD.getBackgroundColorScanner(), read after
     * CODBARRASOK was updated. INVISIBLE rather than GONE keeps the layout from shifting.
     */
    private void CameraScannerToControls() {
        upperFrame.setBackgroundColor(helperCD.getBackgroundColorScanner());
        lowerFrame.setBackgroundColor(helperCD.getBackgroundColorScanner());

        barcodeText.setVisibility(helperCD.CODBARRASOK ? View.VISIBLE : View.INVISIBLE);
        barcodeText.setBackgroundColor(helperCD.getBackgroundColorScanner());

        eDetectedBarcode.setText(helperCD.CODBARRASDETECTADO);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to cancel, so it returns RESULT_OK without data instead of the default
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCommand(null, 1);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResultData(String data) {
        // ScannerManager callback: a non-null reading is stored like a camera detection and
        // returned at once via command 2. A null reading clears the detection and cancels via
        // command 1.
        if (data != null) {
            generadorTonos.startTone(ToneGenerator.TONE_PROP_BEEP);
            helperCD.CODBARRASOK = true;
            helperCD.CODBARRASDETECTADO = data;
            if (!helperCD.CODBARRASDETECTADO.equalsIgnoreCase(helperCD.LASTCODBARRASACEPTADO))
                helperCD.LASTCODBARRASACEPTADO = helperCD.CODBARRASDETECTADO;
            onCommand(null, 2);


        } else {
            if (helperCD.CODBARRASOK) {
                helperCD.CODBARRASOK = false;
                helperCD.CODBARRASDETECTADO = "";
            }
            onCommand(null, 1);
        }
    }

    @Override
    protected void onActivityResponse(int requestCode, int resultCode, Intent data) {
        //cogemos la lectura del scanner de camara externo y la devolvemos como resultado....
        if (requestCode == REQUEST_CAMERA_SCANNER) {
            // A non-OK result and missing data both fall back to cancel.
            if (resultCode == RESULT_OK && data != null) {

                // The external reading is forwarded unchanged from SCANNERREAD to CODBARRAS,
                // bypassing helperCD.
                String cadena = data.getExtras().getString("SCANNERREAD");

                Progress.showMessage("Cargando");
                Intent devuelveResultado = new Intent();
                devuelveResultado.putExtra("CODBARRAS", cadena);
                setResult(RESULT_OK, devuelveResultado);
                finish();

            } else {
                onCommand(null, 1);
            }
        }
    }
}
