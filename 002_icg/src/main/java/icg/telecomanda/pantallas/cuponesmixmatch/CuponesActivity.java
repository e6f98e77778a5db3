/*
 * Lets the user build a list of coupon codes, typed in or read with the barcode scanner, and hands
 * that list back to the calling activity. navigate fills the static listaCupones before the screen
 * starts. onCreate builds the toolbar, the entry form and the list around that same list object.
 * onCommand acts on the toolbar's button ids. The OK path copies the codes into a "CUPONES"
 * string-list extra, and a successful scan adds its code and takes the OK path at once. A camera
 * grant that arrives later opens the scanner from onRequestPermissionsResult.
 */
package icg.telecomanda.pantallas.cuponesmixmatch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.CuponLine;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormTextBoxOk;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.mixmatch.controls.layout.ICuponesLayoutController;
import icg.telecomanda.pantallas.scannerCodBarras.ScannerCodBarrasActivity;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CuponesActivity extends TelecomandaActivity implements OnCommandListener, OnPressedListener {

    private static int maxHeightCupon = 100;
    private CuponesActivity context;
    private icg.telecomanda.pantallas.cuponesmixmatch.CuponesList lineas;
    private FormTextBoxOk cupon;
    private Form form;
    private TextView lCupones;
    private icg.telecomanda.pantallas.cuponesmixmatch.CuponesMainMenu menu;
    private final static int REQUEST_SCANNER_CODBARRAS = 1;
    private final static int REQUEST_PERMISSION_CAMERA = 2;

    @Inject
    ICuponesLayoutController layoutcontroller;

	/**
	 * Static, so it outlives any one instance and must be filled by navigate before the activity
	 * is created; the list adapter and the OK path both read this same object.
	 */
	private static List<CuponLine> listaCupones = new ArrayList<CuponLine>();

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.lock, R.anim.stay);

        context = this;

        // Content must exist before registerEvents attaches listeners to menu and cupon, and
        // before applyLayout positions them.
        createContent();
        registerEvents();
        applyLayout();

        cupon.setEnabled(true);
        cupon.setText("");
    }

    private void createContent() {

        menu = new icg.telecomanda.pantallas.cuponesmixmatch.CuponesMainMenu(this, null);
        this.addView(menu);

        lineas = new icg.telecomanda.pantallas.cuponesmixmatch.CuponesList(this, null);
        this.addView(lineas);

        form = new Form(this, null);
        this.addView(form);

        TextView label = form.addLabel(1, 8, 4, Messages.messages.getString("CuponSolo"), 200);
        label.setTextSize(16);
        label.setTextColor(Color.BLACK);

        lCupones = form.addLabel(2, 8, 75, Messages.messages.getString("CuponesIntroducidos"), 200);
        lCupones.setTextSize(16);
        lCupones.setTextColor(Color.BLACK);
        lCupones.setHeight(ScreenHelper.getdpiy(25));

        // Must come before lineas.update, because the adapter built there inflates its rows
        // through this activity.
        lineas.setContext(this);

        // Si está la lista de cupones vacía
        if (listaCupones.isEmpty())
            lCupones.setVisibility(View.GONE);
        else
            lCupones.setVisibility(View.VISIBLE);

        cupon = form.addTextBoxOk(3, 5, 24, 460);
        cupon.getEditText().setSelectAllOnFocus(true);

        // Passes the static list itself, so the rows shown are exactly the codes held in
        // listaCupones.
        lineas.update(listaCupones);
    }

    private void registerEvents() {
        menu.setOnCommandListener(this);
        cupon.setOnPressedListener(this);
    }

    /**
     * Replaces the shared list with one CuponLine per given code, keeping order and duplicates,
     * then starts the screen for a result under reqCode; for example ["A1","B2"] gives two rows
     * when the screen appears.
     */
    public static void navigate(Activity activity, int reqCode, List<String> cupones) {
        Intent intent = new Intent(activity, CuponesActivity.class);

        listaCupones.clear();

        for (String s : cupones) {
            listaCupones.add(new CuponLine(s));
        }

        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void layout() {
        layoutcontroller.lay(menu);
        layoutcontroller.lay(form, maxHeightCupon);
        layoutcontroller.lay(lineas, maxHeightCupon);
    }

    @Override
    public void onCommand(Object sender, int command) {
        // Command numbers are the button ids set in CuponesMainMenu: 1 is Cancel, 2 is OK and 3 is
        // read coupon.
        switch (command) {
            // Hides the soft keyboard, then returns RESULT_OK with no intent data, so the caller
            // receives no coupon list on this path; the Back key also ends up here.
            case 1: // BOTON CANCELAR
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(cupon.getEditText().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                setResult(RESULT_OK);
                CuponesActivity.this.finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
                break;
            case 2:

                // UNA VEZ LLEGUE AQUI, INTRODUCIMOS LA LISTA DE CUPONES
                // EN EL RESULTINTENT
                final Timer timer = new Timer();
                // After 200 ms, on the Timer's thread, the codes are copied in list order into the
                // "CUPONES" extra and the screen closes with RESULT_CANCELED carrying that intent.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        ArrayList<String> mArrayStrings = new ArrayList<String>();

                        for (CuponLine c : listaCupones) {
                            mArrayStrings.add(c.getCupon());
                        }

                        Intent returnIntent = new Intent();
                        returnIntent.putStringArrayListExtra("CUPONES", mArrayStrings);
                        setResult(RESULT_CANCELED, returnIntent);

                        CuponesActivity.this.finish();
                        timer.cancel();
                    }
                }, 200);
                break;
            case 3: // BARCODE
                Progress.dismiss();
                // The scanner opens here only if camera permission is already held; otherwise it
                // opens from onRequestPermissionsResult.
                if(CheckPermissionsCamera()) ScannerCodBarrasActivity.navigate(this, REQUEST_SCANNER_CODBARRAS);
                break;
        }
    }

    @Override
    protected void onActivityResponse(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK scan with data counts. Its "CODBARRAS" code is added without clearing
        // the text box, and the OK path then returns the whole list, so one successful scan ends
        // the screen.
        if (requestCode == REQUEST_SCANNER_CODBARRAS) {
            //COMPROBAMOS OK
            if (resultCode == RESULT_OK) {
                //COGEMOS EL RESULTADO
                if (data != null) {//ME HAN DEVUELTO UN CODIGO DE BARRAS
                    String barcode = data.getStringExtra("CODBARRAS");
                    addNewCupon(barcode, false);
                    onCommand(context, 2);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCommand(null, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPressedCancel(Object sender) {

    }

    @Override
    public void onPressed(Object sender) {
        // Empty text is ignored; any other text, as typed, becomes a coupon and the box is
        // cleared.
        if (!cupon.getEditText().getText().toString().isEmpty()) {
            addNewCupon(cupon.getEditText().getText().toString(), true);
        }
    }

    /**
     * Adds qr unless a code equal to it ignoring case is already stored; with "ABC1" present,
     * "abc1" is skipped. The label for entered coupons is shown once the list holds anything.
     */
    private void addNewCupon(String qr, boolean restartText) {
        boolean encontrado = false;

        for (CuponLine s : listaCupones) {
            if (qr.equalsIgnoreCase(s.getCupon())) {
                encontrado = true;
                break;
            }
        }
        if (!encontrado) {
            listaCupones.add(new CuponLine(qr));
        }
        if (restartText)
            cupon.getEditText().setText("");
        if (!listaCupones.isEmpty())
            lCupones.setVisibility(View.VISIBLE);
    }

    private boolean CheckPermissionsCamera() {
        // Runtime permission checks apply only from API 23; on older devices this returns true
        // without checking.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int PermissionCheckCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (PermissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
                if(ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)){
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                }else {
                    ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                }
                // False means a request is now pending, and its answer arrives in
                // onRequestPermissionsResult.
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_PERMISSION_CAMERA:
                ArrayList<String> permi = new ArrayList<String>();
                // Counts the requested entries that are the camera permission and were granted.
                // The scanner opens only when that count equals the number requested: one camera
                // entry granted gives 1 == 1, while a denial gives 0 != 1 and shows an error
                // message.
                for (int i = 0; i < grantResults.length; i++) {
                    if(permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        permi.add(Manifest.permission.CAMERA);
                    }
                }
                if(!permi.isEmpty() && permi.size()==permissions.length) {
                    ScannerCodBarrasActivity.navigate(this, REQUEST_SCANNER_CODBARRAS);
                } else {
                    ShowError.ShowMsgError(context,Messages.messages.getString("NoPermisosCamara"));
                }
                break;
        }
    }
}
