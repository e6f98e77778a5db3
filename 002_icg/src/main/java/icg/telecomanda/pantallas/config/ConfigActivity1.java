/*
 * Screen that edits the terminal configuration in tabs (general, sale, printing, an optional TEF
 * tab, and about) and then either saves it or throws the edits away. On creation it builds the
 * tabs and starts a Bluetooth scan once permission exists. It then loads the config through the
 * injected controller and, on the UI thread, takes each tab's controller object and fills it from
 * the config. Tab buttons and the config controller's callbacks open selection screens with
 * distinct request codes, and onActivityResponse writes each choice back into the shared config
 * and refreshes the matching tab. Accept pulls values out of every tab and saves; cancel or Back
 * reloads the config and restores the old language before finishing.
 */
package icg.telecomanda.pantallas.config;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.devices.bluetooth.ICGBluetoothDiscover;
import icg.common.android.events.UiRunnable;
import icg.common.android.graphics.ScreenHelper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.controllers.config.IConfigController;
import icg.telecomanda.bussiness.controllers.config.OnControllerConfigListener;
import icg.telecomanda.bussiness.datasource.TelecomandaDatasource;
import icg.telecomanda.bussiness.entities.BaxiPrint;
import icg.telecomanda.bussiness.entities.DeviceTefConfig;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.Idioma;
import icg.telecomanda.bussiness.entities.ImpresionCocina;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda.bussiness.model.interfaces.IConfigModel;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaTabActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.config.layout.IConfigLayoutController;
import icg.telecomanda.pantallas.config.tabs.TabAcercaDe;
import icg.telecomanda.pantallas.config.tabs.TabImpresion;
import icg.telecomanda.pantallas.config.tabs.TabSistema;
import icg.telecomanda.pantallas.config.tabs.TabTef;
import icg.telecomanda.pantallas.config.tabs.TabVenta;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.tables.SalaSeleccionActivity;
import icg.telecomanda.tefs.baxi.BaxiController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts tab activities through a LocalActivityManager, receives results from the config controller
 * as its listener, and receives Accept or Cancel from the top menu as an OnCommandListener.
 */
public class ConfigActivity1 extends TelecomandaTabActivity implements OnControllerConfigListener, OnCommandListener {
    private MainMenuConfig menu;
    /**
     * Holds this activity so that anonymous listeners and static helpers can get a Context without
     * qualifying the outer class.
     */
    private Activity activityContext;
    private static ProgressDialog pd;
    @Inject
    public TelecomandaConfig config;
    @Inject
    public IConfigController controller;
    /**
     * Created only once Bluetooth permission is granted, so it stays null on devices without an
     * adapter or while the permission request is pending; the Bluetooth pickers and onDestroy read
     * it.
     */
    private ICGBluetoothDiscover BlueToothConnection;
    @Inject
    private TelecomandaDatasource telecomandaDatasource;


    @Inject
    private IConfigModel configModel;
    @Inject
    private LogRegister log;
    /**
     * Drives the tab activities' lifecycle; onCreate, onResume and onPause forward each event to
     * it, and the tabs do not get these events any other way.
     */
    private LocalActivityManager mlam;

    @Inject
    private IConfigLayoutController layoutcontroller;

    private TabSistema tabSistema;
    private TabVenta tabVenta;
    private TabImpresion tabImpresion;
    private TabTef tabTef;
    private TabAcercaDe tabAcercaDe;

    /**
     * Server URL as it stood before editing; onConfigSaved compares the saved URL with it to
     * choose the activity result.
     */
    private String IpInicial = "";
    /**
     * Language in effect before editing, restored when the user cancels so that a language picked
     * and then dropped does not stay active.
     */
    private Idioma oldIdioma;

    /**
     * Null when the device has no Bluetooth adapter, and in that case no scan is ever started.
     */
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Print option holders for the two TEF configurations, rebuilt from the config after each load
     * and replaced when the user picks a new print option.
     */
    private BaxiPrint printBaxi;//config1
    private BaxiPrint printBaxi2;//config2

    /**
     * Request codes for the selection screens started from here; each code is one case label in
     * onActivityResponse, so every value must differ from all the others.
     */
    private static final int REQUEST_CODE_TERMINALTYPE=1;
    private static final int REQUEST_CODE_BLUETOOTHDEVICES=2;
    private static final int REQUEST_CODE_PRINTER=3;
    private static final int REQUEST_CODE_IMPRESIONCOCINA=4;
    private static final int REQUEST_IDIOMA=5;
    private static final int REQUEST_SALA=6;
    private static final int REQUEST_CODE_BLUETOOTHDEVICES_PINPAD = 7;
    private static final int REQUEST_CODE_BLUETOOTHDEVICES_BAXI = 8;
    private static final int REQUEST_IMPRESION_BAXI = 9;
    private static final int REQUEST_IMPRESION_SIZE_BAXI = 10;
    private static final int REQUEST_CONFIGURED_DEVICES = 11;

    /**
     * Codes for runtime permission requests, told apart in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_BLUETOOTH = 200;
    private static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 201;

    //Config2 - TEF2
    private static final int REQUEST_CODE_BLUETOOTHDEVICES_PINPAD_2 = 700;
    /**
     * Codes for the second TEF configuration; they must also stay distinct from the first set,
     * since the same switch handles both.
     */
    private static final int REQUEST_CODE_BLUETOOTHDEVICES_BAXI_2 = 800;
    private static final int REQUEST_IMPRESION_BAXI_2 = 900;
    private static final int REQUEST_IMPRESION_SIZE_BAXI_2 = 100;
    private static final int REQUEST_CONFIGURED_DEVICES_2 = 1100;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The entry animation is set before any content is built; finish paths use the reverse
        // pair (stay, unlock).
        this.overridePendingTransition(R.anim.lock,
                R.anim.stay);
        this.activityContext = this;
        // The manager has to exist before createContent, which dispatches create to it and hands
        // it to the tab host.
        this.mlam = new LocalActivityManager(this, false);
        createContent(icicle);
        this.layout();

        // First read of the server URL and language; Inicializar reads both again once the
        // asynchronous load completes.
        IpInicial = this.controller.getConfig().getServer().getUrl();
        oldIdioma = this.config.getIdioma();
        // getting default adapter
        mBluetoothAdapter  = BluetoothAdapter.getDefaultAdapter();
        // The scan starts here only if permission is already held; otherwise
        // CheckPermissionsBluetooth raises a request and the scan starts later in
        // onRequestPermissionsResult.
        if (mBluetoothAdapter!=null){
            if (CheckPermissionsBluetooth()) {
                // Con los permisos concedidos, iniciamos la búsqueda de dispositivos
                BlueToothConnection = new ICGBluetoothDiscover(this);
                BlueToothConnection.doDiscovery();
            }
        }
        // Runs after the tabs exist, because its load callback reads the tab controllers through
        // the tab host.
        Inicializar();
    }

    /**
     * Returns true when the scan may start now. From SDK 31 upward, connect and scan both need
     * runtime grants; if either is missing it requests both and returns false, and the answer
     * arrives in onRequestPermissionsResult. Older SDKs always return true.
     */
    private boolean CheckPermissionsBluetooth() {
        if (android.os.Build.VERSION.SDK_INT > 30) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.BLUETOOTH_CONNECT)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, REQUEST_PERMISSION_BLUETOOTH);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, REQUEST_PERMISSION_BLUETOOTH);
                }
                // False means a request is in flight, not that access was denied.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Same pattern for the storage write permission above SDK 23: returns true if already held;
     * otherwise it requests the permission and returns false.
     */
    public boolean CheckPermissionsWriteStorage() {
        if (android.os.Build.VERSION.SDK_INT > 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Completes the permission requests raised above; for Bluetooth it starts the discovery that
     * onCreate could not start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        switch (requestCode)
        {
            case REQUEST_PERMISSION_BLUETOOTH:
            {
                // Counts the permissions in this answer that were actually granted; for example,
                // connect and scan both granted gives 2, which matches the 2 requested, so
                // discovery starts.
                ArrayList< String > permisos=new ArrayList<String>();
                for (int i=0; i<grantResults.length;i++){
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.BLUETOOTH_CONNECT) &&
                            grantResults[i]== PackageManager.PERMISSION_GRANTED)
                        permisos.add(Manifest.permission.BLUETOOTH_CONNECT);
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.BLUETOOTH_SCAN) &&
                            grantResults[i]== PackageManager.PERMISSION_GRANTED)
                        permisos.add(Manifest.permission.BLUETOOTH_SCAN);
                }

                if (permissions.length > 0 && permisos.size()==permissions.length){
                    Progress.dismiss();
                    BlueToothConnection = new ICGBluetoothDiscover(this);
                    BlueToothConnection.doDiscovery();
                }else{
                    // If any requested Bluetooth permission is refused, no discovery object is
                    // created, and the Bluetooth pickers have no device source.
                    ShowError.ShowMsgError(this, Messages.messages.getString("NoPermisosBluetooth"));
                }
                break;
            }
            case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE: {
                ArrayList< String > permisos=new ArrayList<String>();
                for (int i=0; i<grantResults.length;i++){
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            grantResults[i]== PackageManager.PERMISSION_GRANTED)
                        permisos.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                // For storage, a full grant only dismisses the progress indicator; nothing else is
                // started here.
                if (permisos.size()==permissions.length){
                    Progress.dismiss();
                }else{
                    ShowError.ShowMsgError(this, Messages.messages.getString("NoPermisosAlmacenamiento"));
                }

                break;
            }
        }
    }

    /**
     * Starts the asynchronous config load and, when it finishes, fills the tab controllers on the
     * UI thread; it also warns about an empty device ID.
     */
    private void Inicializar(){
        Progress.showMessage("Cargando");
        // Clears any error-close handler left over from earlier, so a later error dialog does not
        // run a stale action.
        ShowError.setOnShowErrorListener(null);
        this.controller.setOnControllerConfigListener(this);
        // The load callback may arrive off the UI thread, so all view work inside it is posted
        // with runOnUiThread.
        this.controller.loadConfig(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IpInicial = controller.getConfig().getServer().getUrl();
                        oldIdioma = config.getIdioma();

                        // Print option holders are rebuilt from the freshly loaded config, one per
                        // TEF configuration.
                        printBaxi=new BaxiPrint(config.getPrintOption(ETipoConfigTef.TipoConfigTef.config1));
                        printBaxi2=new BaxiPrint(config.getPrintOption(ETipoConfigTef.TipoConfigTef.config2));

                        // The version comes from the installed package info; if the package lookup
                        // fails, the version is not set and loading goes on.
                        controller.setExternalPath(config.getExternalPath());

                        // Obtenemos la versión de la aplicación
                        try {
                            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                            controller.setVersion(info.versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Each tab's static activity field is read right after that tab is made
                        // current, so every tab is shown once before its controller is taken. The
                        // indices follow the order of addTab in createContent: About is at 4 when
                        // a TEF type is set and at 3 when none is.
                        try {
                            // Obtenemos el controlador de cada pestaña
                            getHost().setCurrentTab(0);
                            tabSistema = (TabSistema) TabSistema.activity;
                            getHost().setCurrentTab(1);
                            tabVenta = (TabVenta) TabVenta.activity;
                            getHost().setCurrentTab(2);
                            tabImpresion = (TabImpresion) TabImpresion.activity;

                            // Si hay algún TEF configurado, existe la pestaña TEF
                            if (config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() > 0 ||
                                config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() > 0) {
                                // Same test as in createContent, so the indices here match the
                                // tabs that were actually added.
                                getHost().setCurrentTab(3);
                                tabTef = (TabTef) TabTef.activity;
                                getHost().setCurrentTab(4);
                                tabAcercaDe = (TabAcercaDe) TabAcercaDe.activity;
                            }
                            else {
                                getHost().setCurrentTab(3);
                                tabAcercaDe = (TabAcercaDe) TabAcercaDe.activity;
                            }
                        } catch (Exception ex) {
                            // If a tab cannot be reached, closing the error dialog finishes the
                            // screen, because the tabs cannot be edited without their controllers.
                            ShowError.setOnShowErrorListener(new OnShowErrorListener() {
                                @Override
                                public void OnShowErrorClosed() {
                                    ShowError.setOnShowErrorListener(null);
                                    finish();
                                    overridePendingTransition(R.anim.stay,
                                            R.anim.unlock);
                                }
                            });
                            onMessage(ex.getMessage(), TMessage.TERROR);
                        }
                        // Returns to the first tab whether or not the walk over the tabs
                        // succeeded.
                        getHost().setCurrentTab(0);

                        // Cargamos la información en la pantalla para cada uno de los controladores
                        try {
                            // Each tab copies config values into its views. Any exception here is
                            // swallowed, so a tab left null after a failure above does not stop
                            // the progress indicator from being dismissed.
                            tabSistema.updateScreenInfo();
                            tabVenta.updateScreenInfo();
                            tabImpresion.updateScreenInfo();
                            if (config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() > 0 ||
                                config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() > 0) {
                                tabTef.updateScreenInfo();
                            }
                            tabAcercaDe.updateScreenInfo();
                        } catch (Exception e) {
                        }

                        Progress.dismiss();
                    }
                });
            }
        });

        // The device ID check runs right after the load is started, reading config as it stands at
        // that moment; an empty ID shows a dialog whose only button restarts the app.
        if (config.getDeviceID().equals("")){
            AlertDialog.Builder v = new AlertDialog.Builder(ConfigActivity1.this, AlertDialog.THEME_HOLO_DARK);

            v.setTitle(Messages.messages.getString("Atencion"));
            v.setMessage(Messages.messages.getString("LicenciaNoValida") + "\r\n" + Messages.messages.getString("ReiniciarAplicacion"));
            // Restart: schedules the delayed shutdown, then launches the package's launch intent
            // with CLEAR_TOP so that the app starts again from its entry activity.
            v.setPositiveButton(Messages.messages.getString("Reiniciar"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finalizarAplicacion();

                    Context context = getBaseContext();
                    PackageManager pm = context.getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            v.show();
        }
    }

    /**
     * Shows a closing message, then after 200 ms on the UI thread empties the datasource pool,
     * disconnects the controller and finishes; the delay lets the message appear before the work
     * starts.
     */
    private void finalizarAplicacion () {
        Progress.showText(Messages.messages.getString("Cerrando") + "...");
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pool first, then controller disconnect, then finish, so connections are
                        // released before the activity goes away.
                        telecomandaDatasource.emptyPool();
                        controller.disconnect();
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.unlock);
                    }
                });
            }
        }, 200);
    }

    /**
     * The discovery receiver is unregistered only when discovery was started; otherwise none was
     * registered here.
     */
    @Override
    protected void onDestroy() {
        if(mBluetoothAdapter!=null && BlueToothConnection!=null){
            this.unregisterReceiver(BlueToothConnection.getReceiver());
        }
        super.onDestroy();
    }

    /**
     * Builds the menu and the tab host: the menu listens for commands, the manager gets the create
     * event, then tabs are added in a fixed order that every index-based method in this screen
     * relies on.
     */
    private void createContent(Bundle icicle) {
        // The menu is assigned inline because layout() and the language change use this same
        // instance.
        this.addView(menu = new MainMenuConfig(this, null));
        menu.setOnCommandListener(this);
        // Create must be dispatched before setup(mlam), so the manager is ready when the host
        // starts tab activities.
        this.mlam.dispatchCreate(icicle);
        this.getHost().setup(mlam);
        this.getHost().getTabWidget().setBackgroundColor(getResources().getColor(R.color.gris_menu));

        // Add tab 1
        this.getHost().addTab((getHost().newTabSpec("tabSistem")).setIndicator(Messages.messages.getString("General")).setContent(new Intent(this, TabSistema.class)));
        // Add tab 2
        this.getHost().addTab((getHost().newTabSpec("tabVenta")).setIndicator(Messages.messages.getString("Sale")).setContent(new Intent(this, TabVenta.class)));
        // Add tab 3
        this.getHost().addTab((getHost().newTabSpec("tabImpresion")).setIndicator(Messages.messages.getString("Impresion")).setContent(new Intent(this, TabImpresion.class)));
        // Add tab Tef
        if (config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() > 0 ||
            config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() > 0)
            this.getHost().addTab((getHost().newTabSpec("tabTef")).setIndicator(Messages.messages.getString("Tef")).setContent(new Intent(this, TabTef.class)));
        // Add tab Acerca de
        this.getHost().addTab((getHost().newTabSpec("tabAcercaDe")).setIndicator(Messages.messages.getString("About")).setContent(new Intent(this, TabAcercaDe.class)));


        // Cambiamos todos los títulos para todas las pestañas existentes
        changeTitleTab(0,Messages.messages.getString("General"));
        // Tab indicators are set again through changeTitleTab to get the uppercase, white, bold,
        // 12sp style; index 3 is TEF or About depending on whether a TEF type is set.
        changeTitleTab(1,Messages.messages.getString("Sale"));
        changeTitleTab(2,Messages.messages.getString("Impresion"));
        if (config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() > 0 ||
            config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() > 0) {
            changeTitleTab(3,Messages.messages.getString("Tef"));
            changeTitleTab(4,Messages.messages.getString("About"));
        }
        else {
            changeTitleTab(3,Messages.messages.getString("About"));
        }

        // Gives every tab button the same height of 60 units converted by ScreenHelper; the TEF
        // check decides whether there are four buttons or five, since getChildAt on a missing
        // index would return null.
        int dpi = ScreenHelper.getdpiy(60);
        this.getHost().getTabWidget().getChildAt(0).getLayoutParams().height = dpi;
        this.getHost().getTabWidget().getChildAt(1).getLayoutParams().height = dpi;
        this.getHost().getTabWidget().getChildAt(2).getLayoutParams().height = dpi;
        if (config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() > 0 ||
            config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() > 0) {
            this.getHost().getTabWidget().getChildAt(3).getLayoutParams().height = dpi;
            this.getHost().getTabWidget().getChildAt(4).getLayoutParams().height = dpi;
        }
        else {
            this.getHost().getTabWidget().getChildAt(3).getLayoutParams().height = dpi;
        }
    }

    /**
     * Resume and pause are forwarded so the hosted tab activities follow this screen's lifecycle;
     * pause passes isFinishing so the manager knows whether the tabs are being torn down.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.mlam.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mlam.dispatchPause(this.isFinishing());
    }

    /**
     * Places the menu, then the tab host at y 84 spanning the container width and its height minus
     * 85, so the tabs sit below the menu.
     */
    @Override
    protected void layout() {
        layoutcontroller.lay(menu);

        layoutcontroller.layNormalized(this.getHost(), 0, 84,
                layoutcontroller.diContainerWidth(),
                layoutcontroller.diContainerHeight() - 85);
    }

    /**
     * Static entry point for callers. A non-empty password first shows a masked prompt; a match
     * (ignoring case) calls this again with an empty password, which starts the screen for a
     * result with RequestCode. A wrong entry shows an error and then prompts again.
     */
    public static void navigate(final Activity from, final int RequestCode, final String PasswordConfig, final boolean FromInit) {
        // A null or empty password skips the prompt and opens the screen directly.
        if (PasswordConfig!=null && !PasswordConfig.equalsIgnoreCase("")) {
            Progress.dismiss();
            AlertDialog.Builder alert = new AlertDialog.Builder(from, AlertDialog.THEME_HOLO_DARK);

            alert.setTitle(Messages.messages.getString("Password"));
            final EditText input = new EditText(from, null);
            input.setTransformationMethod(new PasswordTransformationMethod());
            alert.setView(input);

            alert.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = input.getText().toString();
                    // Recursing with "" reuses the direct-start branch, so both paths open the
                    // screen the same way.
                    if (value.equalsIgnoreCase(PasswordConfig)) {
                        navigate(from, RequestCode, "", FromInit);
                    }
                    else {
                        // The error dialog's close handler clears itself and then reopens the
                        // prompt, so a wrong password loops until it matches or the user cancels.
                        ShowError.setOnShowErrorListener(new OnShowErrorListener() {
                            @Override
                            public void OnShowErrorClosed() {
                                ShowError.setOnShowErrorListener(null);
                                navigate(from, RequestCode, PasswordConfig, FromInit);
                            }
                        });
                        ShowError.ShowMsgError(from, Messages.messages.getString("PasswordIncorrecto"));
                    }
                }
            });

            // Cancel finishes the caller only when FromInit is true; otherwise the prompt just
            // closes and the caller stays.
            alert.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (FromInit) {
                        from.finish();
                        from.overridePendingTransition(R.anim.stay,
                                R.anim.unlock);
                    }
                }
            });
            alert.setIcon(R.drawable.ic_launcher);
            // The keyboard is requested 200 ms after focus, once the dialog is on screen, so the
            // field gets soft input right away.
            input.requestFocus();
            input.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager mgr = (InputMethodManager)from.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(input, 0);
                }
            }, 200);
            alert.show();
        }
        else {
            Intent i = new Intent(from, ConfigActivity1.class);
            from.startActivityForResult(i, RequestCode);
        }
    }

    /**
     * An empty message shows nothing, so callers can pass "" to skip the indicator.
     */
    public void showProgress(String Message) {
        if (!Message.equalsIgnoreCase("")) {
            Progress.showText(Message);
        }
    }

    /**
     * Hides the keyboard only when some view has focus, since it needs that view's window token,
     * and then shows the message.
     */
    public void HideKeyBoard(String Message) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);

        this.showProgress(Message);
    }

    /**
     * Controller error callback; it may arrive from a background thread, so dismissing progress
     * and showing the error are posted to the UI thread.
     */
    @Override
    public void onMessage(final String msg, final TMessage message) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Progress.dismiss();
                ShowError.ShowMsgError(activityContext, msg);
            }
        });
    }

    @Override
    public void onConfigChanged(int vat) {

    }

    /**
     * The loaded lists arrive from the controller; each callback dismisses progress on the UI
     * thread and opens a picker whose result returns to onActivityResponse under the matching
     * request code.
     */
    @Override
    public void onTerminalTypesLoaded(final ArrayList<TerminalType> terminals) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Progress.dismiss();
                TerminalTypeSeleccionActivity.navigateForResult(activityContext, REQUEST_CODE_TERMINALTYPE, terminals);
            }
        });
    }

    @Override
    public void onPrintersLoaded(final ArrayList<String> printers) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Progress.dismiss();
                GenericSelectionActivity.navigateForResult(activityContext, REQUEST_CODE_PRINTER, printers);
            }
        });
    }

    /**
     * Lists paired devices from the discovery object, so it requires Bluetooth permission to have
     * been granted earlier.
     */
    @Override
    public void onShowBlueToothDevices(){
        if (!hayBluetooth())
            return;
        GenericSelectionActivity.navigateForResult(activityContext,REQUEST_CODE_BLUETOOTHDEVICES,BlueToothConnection.getListPairedDevices());
    }

    private boolean hayBluetooth(){
        if (BlueToothConnection == null) {
            ShowError.ShowMsgError(activityContext, Messages.messages.getString("NoPermisosBluetooth"));
            return false;
        }
        return true;
    }

    /**
     * The TEF configuration chooses the request code, which is how onActivityResponse later knows
     * which of the two configurations the picked device belongs to.
     */
    @Override
    public void onShowBlueToothDevicesPinPad(ETipoConfigTef.TipoConfigTef tipo){
        if (!hayBluetooth())
            return;
        if (tipo == ETipoConfigTef.TipoConfigTef.config1)
            GenericSelectionActivity.navigateForResult(activityContext,REQUEST_CODE_BLUETOOTHDEVICES_PINPAD,BlueToothConnection.getListPairedDevices());
        else if (tipo == ETipoConfigTef.TipoConfigTef.config2)
            GenericSelectionActivity.navigateForResult(activityContext,REQUEST_CODE_BLUETOOTHDEVICES_PINPAD_2,BlueToothConnection.getListPairedDevices());
    }
    @Override
    public void onShowBlueToothDevicesBaxi(ETipoConfigTef.TipoConfigTef tipo){
        if (!hayBluetooth())
            return;
        if (tipo == ETipoConfigTef.TipoConfigTef.config1)
            GenericSelectionActivity.navigateForResult(activityContext,REQUEST_CODE_BLUETOOTHDEVICES_BAXI,BlueToothConnection.getListPairedDevices());
        else if (tipo == ETipoConfigTef.TipoConfigTef.config2)
            GenericSelectionActivity.navigateForResult(activityContext,REQUEST_CODE_BLUETOOTHDEVICES_BAXI_2,BlueToothConnection.getListPairedDevices());
    }

    @Override
    public void onImpresionBaxi(ETipoConfigTef.TipoConfigTef tipo){
        if (tipo == ETipoConfigTef.TipoConfigTef.config1)
            GenericSelectionActivity.navigateForResult(activityContext, REQUEST_IMPRESION_BAXI, printBaxi.getOptions());
        else if (tipo == ETipoConfigTef.TipoConfigTef.config2)
            GenericSelectionActivity.navigateForResult(activityContext, REQUEST_IMPRESION_BAXI_2, printBaxi2.getOptions());
    }

    /**
     * When the current print option number is 2, the size picker is not offered and nothing opens.
     */
    @Override
    public void onPrintSizeBaxi(ETipoConfigTef.TipoConfigTef tipo){
        if (tipo == ETipoConfigTef.TipoConfigTef.config1){
            // Checked against printBaxi, which is rebuilt after each load and replaced by
            // setPrintBaxi when a new option is picked.
            if (printBaxi.getNumOption()== 2)
                return;
            GenericSelectionActivity.navigateForResult(activityContext, REQUEST_IMPRESION_SIZE_BAXI, printBaxi.getPrintOptions());
        }else if (tipo == ETipoConfigTef.TipoConfigTef.config2){
            if (printBaxi2.getNumOption()== 2)
                return;
            GenericSelectionActivity.navigateForResult(activityContext, REQUEST_IMPRESION_SIZE_BAXI_2, printBaxi2.getPrintOptions());
        }
    }

    /**
     * Copies the configured devices into a new ArrayList because the picker takes an ArrayList;
     * the request code tells onActivityResponse which configuration to update.
     */
    @Override
    public void onShowConfiguredDevices (ETipoConfigTef.TipoConfigTef tipo) {
        ArrayList<DeviceTefConfig> deviceList = new ArrayList<DeviceTefConfig> ();

        if (tipo == ETipoConfigTef.TipoConfigTef.config1) {
            for (DeviceTefConfig device : this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getDeviceTefConfig())
                deviceList.add(device);
            GenericSelectionActivity.navigateForResult(activityContext, REQUEST_CONFIGURED_DEVICES, deviceList);
        }
        else if (tipo == ETipoConfigTef.TipoConfigTef.config2) {
            for (DeviceTefConfig device : this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getDeviceTefConfig())
                deviceList.add(device);
            GenericSelectionActivity.navigateForResult(activityContext, REQUEST_CONFIGURED_DEVICES_2, deviceList);
        }
    }

    /**
     * Applies a picker's result to the config and refreshes the affected tab. Every picker case
     * acts only on a response of 0, except the room picker, which uses the response itself as the
     * value.
     */
    @Override
    protected void onActivityResponse(int request, int response, Intent Data) {
        String address, printerName;
        List<DeviceTefConfig> deviceList;

        switch (request) {
            case REQUEST_CODE_TERMINALTYPE:
                // Terminal type code and description come from the COD and DESC extras; any
                // failure, including missing extras, is ignored and the tab is not refreshed.
                if (response == 0) {
                    try {
                        controller.setTerminalType(Data.getExtras().getInt("COD"), Data.getExtras().getString("DESC"));
                        tabSistema.updateScreenInfo();
                    } catch (Exception e) {
                    }
                }
                break;
            // Stores the printer's Bluetooth address and then pairs with it; the tab is not
            // refreshed for this request.
            case REQUEST_CODE_BLUETOOTHDEVICES:
                if (response == 0) {
                    address = Data.getExtras().getString("ITEM");
                    controller.setPrinterAddress(address);
                    BlueToothConnection.Bonded(address);
                }
                break;
            case REQUEST_CODE_PRINTER:
                if (response == 0) {
                    printerName = Data.getExtras().getString("ITEM");
                    controller.setPrinter(printerName);
                    tabImpresion.updateScreenInfo();
                }
                break;
            // Progress is dismissed for this request whatever the response, because the caller
            // showed it before the list loaded.
            case REQUEST_CODE_IMPRESIONCOCINA:
                Progress.dismiss();
                if (response == 0) {
                    ImpresionCocina impresion = (ImpresionCocina) Data.getExtras().getSerializable("ITEM");
                    controller.setIdImpresionCocina(impresion.getId());
                    tabImpresion.updateScreenInfo();
                }
                break;
            // Language change: sets the language, rebuilds the messages bundle, updates the texts
            // of every tab and the menu, and then relabels the tab buttons.
            case REQUEST_IDIOMA:
                Progress.dismiss();
                if (response == 0) {
                    Idioma idioma = (Idioma) Data.getExtras().getSerializable("ITEM");

                    this.controller.setIdioma(idioma);
                    // Both caches are cleared so that getBundle rebuilds the bundle instead of
                    // returning the copy cached under the previous language.
                    ResourceBundle.clearCache();
                    Messages.messages.clearCache();
                    Messages.messages = java.util.ResourceBundle.getBundle("icg.telecomanda.messages.messages");
                    // The TEF tab exists only when a TEF type was set at creation, hence the null
                    // check before it.
                    tabSistema.updateMessages();
                    tabVenta.updateMessages();
                    tabImpresion.updateMessages();
                    if (tabTef != null)
                        tabTef.updateMessages();
                    tabAcercaDe.updateMessages();
                    menu.updateMessages();

                    tabSistema.updateScreenInfo();

                    // Same label order and TEF test as createContent, so each index gets its own
                    // title in the new language.
                    changeTitleTab(0, Messages.messages.getString("General"));
                    changeTitleTab(1, Messages.messages.getString("Sale"));
                    changeTitleTab(2, Messages.messages.getString("Impresion"));
                    if (this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() > 0 ||
                        this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() > 0) {
                        changeTitleTab(3, Messages.messages.getString("Tef"));
                        changeTitleTab(4, Messages.messages.getString("About"));
                    }
                    else {
                        changeTitleTab(3, Messages.messages.getString("About"));
                    }
                }
                break;
            // A negative response means no room was chosen; otherwise the response value is stored
            // as the room id.
            case REQUEST_SALA:
                if (response < 0) {
                    return;
                }
                controller.setSalaEntradaMesa(response);
                tabVenta.updateScreenInfo();
                break;

            //Config1 - PinPad1
            case REQUEST_CODE_BLUETOOTHDEVICES_PINPAD:
                // Pin pad for configuration 1: the picked address must map to a known device with
                // a non-empty name and must bond successfully before the device is selected by
                // name and saved.
                if (response == 0) {
                    address = Data.getExtras().getString("ITEM");
                    // Returns null for an address the discovery object does not know, which skips
                    // the update but still refreshes the tab.
                    BluetoothDevice MyDevice = BlueToothConnection.getDeviceByAdress(address);

                    if (MyDevice!=null){
                        if (!MyDevice.getName().equalsIgnoreCase("")) {
                            if (BlueToothConnection.Bonded(address)) {
                                config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setDeviceTefSelected(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setDeviceTefConfig(MyDevice.getName()));

                                // A save failure is only printed; the in-memory selection stays,
                                // so the screen shows it even if it was not stored.
                                try {
                                    configModel.saveDevicePinPad();
                                } catch (ConnectionException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    tabTef.updateScreenInfo();
                }

                break;
            case REQUEST_CODE_BLUETOOTHDEVICES_BAXI:
                if (response == 0) {
                    address = Data.getExtras().getString("ITEM");
                    BluetoothDevice MyDevice = BlueToothConnection.getDeviceByAdress(address);

                    if (MyDevice!=null){
                        if (!MyDevice.getName().equalsIgnoreCase("")) {
                            if (BlueToothConnection.Bonded(address)) {
                                // Replaces the configuration's device list with one new entry
                                // holding the picked name and address, then selects that entry by
                                // name.
                                deviceList = new ArrayList<DeviceTefConfig>();
                                DeviceTefConfig deviceConfig = new DeviceTefConfig();
                                deviceConfig.setDeviceName(MyDevice.getName());
                                deviceConfig.setTerminal(MyDevice.getAddress());
                                deviceConfig.setNew(true);
                                deviceList.add(deviceConfig);

                                if (request == REQUEST_CODE_BLUETOOTHDEVICES_BAXI) {
                                    this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setDeviceTefConfig(deviceList);
                                    this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setDeviceTefSelected(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setDeviceTefConfig(MyDevice.getName()));
                                }
                                else {
                                    this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefConfig(deviceList);
                                    this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefSelected(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefConfig(MyDevice.getName()));
                                }

                                // Closes the payment controller with the updated config right
                                // after saving, so it can start again against the newly chosen
                                // device.
                                try {
                                    configModel.saveDevicePinPad();
                                    BaxiController.close(true, this, this.config, getPackageName());
                                } catch (ConnectionException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Refreshes the TEF tab on every response, including cancel, unlike the pin pad
                // case above.
                tabTef.updateScreenInfo();

                break;
            // Stores the chosen print option number in the config and replaces the cached print
            // holder, so the size picker checks the new option.
            case REQUEST_IMPRESION_BAXI:
                if (response == 0) {
                    BaxiPrint baxi = (BaxiPrint) Data.getExtras().getSerializable("ITEM");
                    if (request == REQUEST_IMPRESION_BAXI) {
                        this.config.setPrintOption(baxi.getNumOption(), ETipoConfigTef.TipoConfigTef.config1);
                        setPrintBaxi(baxi, ETipoConfigTef.TipoConfigTef.config1);
                    }
                    else {
                        this.config.setPrintOption(baxi.getNumOption(), ETipoConfigTef.TipoConfigTef.config2);
                        setPrintBaxi(baxi, ETipoConfigTef.TipoConfigTef.config2);
                    }
                }

                tabTef.updateScreenInfo();
                break;
            // The size is kept as a boolean: true when the picked text matches the localized
            // normal-size label, ignoring case; any other entry stores false.
            case REQUEST_IMPRESION_SIZE_BAXI:
                if (response == 0) {
                    String size = Data.getExtras().getString("ITEM");
                    if (request == REQUEST_IMPRESION_SIZE_BAXI)
                        this.config.setPrintSizeBaxi(size.equalsIgnoreCase(Messages.messages.getString("BaxiImpresionSizeNormal")),ETipoConfigTef.TipoConfigTef.config1);
                    else
                        this.config.setPrintSizeBaxi(size.equalsIgnoreCase(Messages.messages.getString("BaxiImpresionSizeNormal")),ETipoConfigTef.TipoConfigTef.config2);
                }
                tabTef.updateScreenInfo();

                break;
            //Config2 - PinPad2
            case REQUEST_CODE_BLUETOOTHDEVICES_PINPAD_2:
                // Configuration 2 versions of the cases above; they differ only in the request
                // codes that reach them and in which TEF configuration is written.
                if (response == 0) {
                    address = Data.getExtras().getString("ITEM");
                    BluetoothDevice MyDevice = BlueToothConnection.getDeviceByAdress(address);

                    if (MyDevice!=null){
                        if (!MyDevice.getName().equalsIgnoreCase("")) {
                            if (BlueToothConnection.Bonded(address)) {
                                if (request == REQUEST_CODE_BLUETOOTHDEVICES_PINPAD)
                                    config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setDeviceTefSelected(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setDeviceTefConfig(MyDevice.getName()));
                                else
                                    config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefSelected(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefConfig(MyDevice.getName()));

                                try {
                                    configModel.saveDevicePinPad();
                                } catch (ConnectionException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    tabTef.updateScreenInfo();
                }

                break;
            case REQUEST_CODE_BLUETOOTHDEVICES_BAXI_2:
                if (response == 0) {
                    address = Data.getExtras().getString("ITEM");
                    BluetoothDevice MyDevice = BlueToothConnection.getDeviceByAdress(address);

                    if (MyDevice != null) {
                        if (!MyDevice.getName().equalsIgnoreCase("")) {
                            if (BlueToothConnection.Bonded(address)) {
                                deviceList = new ArrayList<DeviceTefConfig>();
                                DeviceTefConfig deviceConfig = new DeviceTefConfig();
                                deviceConfig.setDeviceName(MyDevice.getName());
                                deviceConfig.setTerminal(MyDevice.getAddress());
                                deviceConfig.setNew(true);
                                deviceList.add(deviceConfig);

                                if (request == REQUEST_CODE_BLUETOOTHDEVICES_BAXI_2) {
                                    this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefConfig(deviceList);
                                    this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefSelected(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefConfig(MyDevice.getName()));
                                } else {
                                    this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefConfig(deviceList);
                                    this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefSelected(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefConfig(MyDevice.getName()));
                                }

                                try {
                                    configModel.saveDevicePinPad();
                                    BaxiController.close(true, this, this.config, getPackageName());
                                } catch (ConnectionException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                tabTef.updateScreenInfo();
                break;
            case REQUEST_IMPRESION_BAXI_2:
                if (response == 0) {
                    BaxiPrint baxi = (BaxiPrint) Data.getExtras().getSerializable("ITEM");
                    if (request == REQUEST_IMPRESION_BAXI) {
                        this.config.setPrintOption(baxi.getNumOption(), ETipoConfigTef.TipoConfigTef.config1);
                        setPrintBaxi(baxi, ETipoConfigTef.TipoConfigTef.config1);
                    } else {
                        this.config.setPrintOption(baxi.getNumOption(), ETipoConfigTef.TipoConfigTef.config2);
                        setPrintBaxi(baxi, ETipoConfigTef.TipoConfigTef.config2);
                    }
                }

                tabTef.updateScreenInfo();
                break;
            case REQUEST_IMPRESION_SIZE_BAXI_2:
                if (response == 0) {
                    String size = Data.getExtras().getString("ITEM");
                    if (request == REQUEST_IMPRESION_SIZE_BAXI)
                        this.config.setPrintSizeBaxi(size.equalsIgnoreCase(Messages.messages.getString("BaxiImpresionSizeNormal")), ETipoConfigTef.TipoConfigTef.config1);
                    else
                        this.config.setPrintSizeBaxi(size.equalsIgnoreCase(Messages.messages.getString("BaxiImpresionSizeNormal")), ETipoConfigTef.TipoConfigTef.config2);
                }

                tabTef.updateScreenInfo();
                break;

            // Both configured-device pickers share this case; the request code picks the TEF
            // configuration, and the device is reselected by its name.
            case REQUEST_CONFIGURED_DEVICES: // TEF 1
            case REQUEST_CONFIGURED_DEVICES_2: // TEF 2
                if (response == 0) {
                    // A null item changes nothing and skips both the save and the refresh.
                    DeviceTefConfig deviceToUse = (DeviceTefConfig) Data.getExtras().getSerializable("ITEM");

                    if (deviceToUse != null) {
                        if (request == REQUEST_CONFIGURED_DEVICES)
                            this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setDeviceTefSelected(this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).setDeviceTefConfig(deviceToUse.getDeviceName()));
                        else
                            this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefSelected(this.config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).setDeviceTefConfig(deviceToUse.getDeviceName()));

                        try {
                            configModel.saveDevicePinPad();
                        }
                        catch (ConnectionException e) {
                            e.printStackTrace();
                        }
                        tabTef.updateScreenInfo();
                    }
                }

                break;
        }
    }

    /**
     * Menu commands: 1 accepts and saves, 2 cancels and leaves; the Back key also sends 2.
     */
    @Override
    public void onCommand(Object source, int command) {
        switch (command) {
            case 1: // Aceptar: guarda la configuración
                // Hides the keyboard first so that values still being typed are in their views
                // before the tabs are read.
                ConfigActivity1.this.HideKeyBoard(Messages.messages.getString("Guardando"));

                // Each tab writes its view values into the config; any exception stops the save
                // and shows its message, and the screen stays open for correction.
                try {
                    tabSistema.updateValores();
                    tabVenta.updateValores();
                    tabImpresion.updateValores();
                    if (config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() > 0 ||
                        config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() > 0) {
                        tabTef.updateValores();
                    }
                    tabAcercaDe.updateValores();
                } catch (Exception e) {
                    Progress.dismiss();
                    ShowError.ShowMsgError(ConfigActivity1.this, e.getMessage());
                    return;
                }

                // The save finishes in onConfigSaved, which sets the result and closes the screen.
                this.controller.saveConfig();

                break;

            // Cancel reloads the stored config to drop the edits and closes once the reload
            // finishes.
            case 2: // Cancelar: recarga la configuración y sale
                Progress.showMessage("Cargando");
                setResult(Activity.RESULT_OK);
                // The listener is detached before reloading, so no error or save callback reaches
                // this closing screen.
                this.controller.setOnControllerConfigListener(null);
                this.controller.loadConfig(new UiRunnable() {
                    @Override
                    public void uiRun() {
                        // Restores the language active before editing and rebuilds the messages
                        // bundle, in case a language was picked and then cancelled.
                        controller.setIdioma(oldIdioma);
                        ResourceBundle.clearCache();
                        Messages.messages.clearCache();
                        Messages.messages = java.util.ResourceBundle.getBundle("icg.telecomanda.messages.messages");

                        Progress.dismiss();
                        finish();
                        overridePendingTransition(R.anim.stay,
                                R.anim.unlock);
                    }
                });

                break;
        }
    }

    /**
     * The list is cast to ArrayList for the picker, so the controller must supply an ArrayList or
     * the cast fails.
     */
    @Override
    public void onImpresionesCocinaLoaded(final List<ImpresionCocina> impresiones) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                GenericSelectionActivity.navigateForResult(activityContext, REQUEST_CODE_IMPRESIONCOCINA, (ArrayList<ImpresionCocina>) impresiones);
            }
        });
    }

    @Override
    public void onIdiomasLoaded(final List<Idioma> idiomas) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                GenericSelectionActivity.navigateForResult(activityContext, REQUEST_IDIOMA, (ArrayList<Idioma>) idiomas);
            }
        });
    }

    /**
     * The room picker answers under REQUEST_SALA, where the response code itself carries the
     * chosen room.
     */
    public void loadSalas() {
        SalaSeleccionActivity.navigateForResult(this, REQUEST_SALA);
    }

    /**
     * Fixed TEF type codes, one per getter; nothing in this activity calls them.
     */
    public Integer getTipoTefSevired(){
        return 1;
    }
    public Integer getTipoTefDLLExterna(){
        return 2;
    }
    public Integer getTipoTefBAXI(){
        return 3;
    }
    public Integer getTipoTefConexFlow(){
        return 4;
    }
    public Integer getTipoTefAppExterna(){
        return 5;
    }
    public Integer getTipoTefComercia(){
        return 6;
    }
    public Integer getTipoTefComerciaAppExterna(){
        return 7;
    }

    /**
     * Restyles one tab's built-in title view; uppercasing uses the locale of the configured
     * language's ISO code, so case rules follow that language.
     */
    private void changeTitleTab(int index,String text) {
        TextView textView = (TextView) getHost()
                .getTabWidget()
                .getChildAt(index)
                .findViewById(android.R.id.title);
        // A tab indicator without the standard title view is left untouched.
        if (textView != null) {
            Locale locale = new Locale(this.config.getIdioma().getIsoCode());
            textView.setText(text
                    .toUpperCase(locale));
            textView.setTextSize(12f);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Finishes after a successful save; the result tells the caller whether the server URL
     * changed, compared with IpInicial ignoring case.
     */
    @Override
    public void onConfigSaved() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Progress.dismiss();

                if (pd != null)
                    pd.dismiss();

                // An unchanged URL returns RESULT_CANCELED, and a changed one returns
                // RESULT_FIRST_USER; for example, a URL that differs from the one loaded at
                // startup returns RESULT_FIRST_USER.
                if (controller.getConfig().getServer().getUrl()
                        .equalsIgnoreCase(
                                IpInicial)) {
                    setResult(RESULT_CANCELED);
                } else
                    setResult(RESULT_FIRST_USER);

                finish();
                overridePendingTransition(R.anim.stay,
                        R.anim.unlock);
            }
        });
    }

    /**
     * Back follows the same path as Cancel, so leaving by the key also discards the edits and
     * restores the language.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.onCommand(null, 2);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any value other than config1, null included, selects the second configuration's holder.
     */
    public BaxiPrint getPrintBaxi(ETipoConfigTef.TipoConfigTef config) {
        if (config == ETipoConfigTef.TipoConfigTef.config1)
            return printBaxi;
        else
            return printBaxi2;
    }
    /**
     * Same rule as the getter: config1 writes printBaxi and anything else writes printBaxi2.
     */
    public void setPrintBaxi(BaxiPrint printBaxi, ETipoConfigTef.TipoConfigTef config){
        if (config == ETipoConfigTef.TipoConfigTef.config1)
            this.printBaxi=printBaxi;
        else
            this.printBaxi2=printBaxi;
    }

    /**
     * Gives the tabs access to the injected log and to this activity as their context.
     */
    public LogRegister getLog() {
        return log;
    }

    public Activity getContext() {
        return activityContext;
    }
}
