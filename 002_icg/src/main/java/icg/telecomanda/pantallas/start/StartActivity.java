/*
 * Runs the app's startup sequence: check the local database (going through language selection
 * first when there is none), load configuration, test the web service, check for a newer app
 * version, then either download and install it or open synchronization. Each step is started here,
 * and its result comes back through a listener callback that is moved onto the UI thread before
 * the next step starts. Errors show a popup, and the Action field, set around that popup, chooses
 * what OnShowErrorClosed does when it closes: finish, open configuration, or open synchronization.
 */
package icg.telecomanda.pantallas.start;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.google.inject.Inject;

import icg.common.android.events.UiRunnable;
import icg.common.android.system.ICGSystem;
import icg.common.exceptions.EICGException;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.controllers.config.IConfigController;
import icg.telecomanda.bussiness.controllers.databasecreation.IControllerDatabaseCreation;
import icg.telecomanda.bussiness.controllers.databasecreation.OnControllerDatabaseCreationListener;
import icg.telecomanda.bussiness.controllers.versionvalidator.ControllerVersionValidator;
import icg.telecomanda.bussiness.controllers.versionvalidator.OnControllerVersionValidatorListener;
import icg.telecomanda.bussiness.entities.TXMLGetInfoBD;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.IConnectionWSModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.model.interfaces.OnTestWebServiceListener;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.webservice.IGenericWebService;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.Dependencies;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.languageselection.LanguageSelectionActivity;
import icg.telecomanda.pantallas.seller.SellerActivity;
import icg.telecomanda.pantallas.sync.SyncActivity;
import icg.telecomanda1.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class StartActivity extends TelecomandaActivity implements OnControllerDatabaseCreationListener, OnTestWebServiceListener, OnShowErrorListener, OnControllerVersionValidatorListener
{	
	public static final String PACKAGE_INSTALLED_ACTION = "icg.telecomanda.SESSION_API_PACKAGE_INSTALLED";
	/**
	 * Set on the PendingIntent given to the install session, so the result is delivered back to
	 * this activity and onNewIntent recognizes it by this action.
	 */
	public static final String ACTION_INSTALL_COMPLETE = "icg.telecomanda.INSTALL_COMPLETE";
	
	/**
	 * Request codes for the activities and permission request started here; onActivityResponse and
	 * onRequestPermissionsResult switch on them.
	 */
	private static final int REQUEST_CODE_SYNC = 0;
	private static final int REQUEST_CODE_CONFIG = 2;
	private static final int REQUEST_LANGUAGE = 3;
	private static final int REQUEST_PERMISSION = 100;
	
	@Inject
	private IControllerDatabaseCreation db;
	@Inject
	private TelecomandaConfig config;	
	@Inject
	private IConfigController configcontroller;
	@Inject
	private IConnectionWSModel testWebService;
	@Inject
	private IGenericWebService genericWebService;
	@Inject
	private ISourceCurrency monedas;
	@Inject
	private ControllerVersionValidator versionValidator;
	/**
	 * Holds this activity for use inside the anonymous Runnables and listeners, where a plain this
	 * would refer to the inner object.
	 */
	private StartActivity context;
	/**
	 * Decides what closing an error popup does in OnShowErrorClosed: 0 finishes, 1 opens
	 * configuration, -1 opens synchronization, and any other value does nothing.
	 */
	private int Action = 0;
    /**
     * Carried from doTestWebService to SyncActivity.navigate in doOpenSync; it is true only when
     * configuration returned result code 1.
     */
    private boolean initializeBD = false;
    /**
     * Set when storage permission is missing on the branch for API levels up to M; onResume then
     * clears it and repeats the version check, so coming back from the settings screen resumes the
     * flow.
     */
    private boolean checkPermissions = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Dependencies are initialized before inject fills the @Inject fields, and config is used
		// right after.
		Dependencies.init(getApplication());
		InjectorAccess.inject(this);

		context = this;
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		
		config.setDeviceID(ICGSystem.getIdDevice(this));
		config.setDeviceDescription(ICGSystem.getDeviceDescription(this));
		setBackgroundColor(Color.BLACK);
		
		// permitAll lifts StrictMode detection for this thread, so blocking work done on the UI
		// thread, such as the web request in EntradaOk, is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
	    applyLayout();
	    
	    // Ruta con persmisos en el almacenamiento externo (sdcard)
	    File externalRoot = context.getExternalFilesDir(null);
	    // getExternalFilesDir returns null when external storage is unavailable; the configured
	    // path is then left as it was.
	    if (externalRoot != null)
	    	config.setExternalPath(externalRoot.getAbsolutePath());	    	
                 
        // Only a fresh start begins the database check; when the activity is recreated from saved
        // state, the listeners are registered again but no check starts.
        initDB(savedInstanceState==null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	protected void initDB(boolean initTestWebService)
	{
		Progress.showMessage("Cargando");						
		
		versionValidator.setOnControllerVersionValidatorListener(this);
		// Both listeners are registered before the asynchronous check starts, so onExistsDatabase
		// or onNotExistsDatabase reaches this activity.
		db.setOnControllerDatabaseCreationListener(this);

		if (initTestWebService)
			db.existsDataBaseAsync();
	}	
	
	/**
	 * Entered once the database exists or after language selection; it passes the installed
	 * versionName to checkDataBase, whose completion arrives in onDatabaseCreated.
	 */
	private void CreateDataBase() {
		Progress.showMessage("Cargando");

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			db.checkDataBase(pInfo.versionName);
			
		} catch (PackageManager.NameNotFoundException e) {
		}		
	}

	@Override
	protected void layout()
	{
	}
	
	@Override
	protected void onActivityResponse(int requestCode, int resultCode, Intent intent)
	{
		switch(requestCode)
		{
			// From synchronization, RESULT_OK finishes; result code 1 opens seller selection only
			// if EntradaOk accepts the server version; any other code does nothing.
			case REQUEST_CODE_SYNC:
				//Sync Activity
				if (resultCode == Activity.RESULT_OK)
				{
					finish();
				}
				else
				{
					if (resultCode == 1)
					{
						if (EntradaOk())
						{
							doOpenSellerSellection();
						}
					}
				}
				break;
				
				// From configuration, cancel or code 1 tests the web service again, and code 1
				// also asks the later sync to initialize the database; any other code finishes.
				case REQUEST_CODE_CONFIG:
					//Config Activity
					if (resultCode == Activity.RESULT_CANCELED || resultCode == 1)
						doTestWebService(resultCode == 1);
					else
						finish();
					break;
				// After language selection the database check continues whatever the result code.
				case REQUEST_LANGUAGE:
					CreateDataBase();
					break;
		}		
	}	
	
	@Override
	public void showPopupMessage(final String message)
	{
		// A null message is dropped and no popup appears.
		if (message != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
		    		// This activity is registered as the error listener before each popup, so
		    		// OnShowErrorClosed, which acts on Action, is the handler in place.
		    		ShowError.setOnShowErrorListener(context);
					ShowError.ShowMsgError(context, message);
				}
			});
		}
	}	
	
	private void doTestWebService(final boolean initializeBD)
	{	
	    // The web-service test starts only inside the loadConfig callback, so it runs with the
	    // loaded configuration; the initializeBD flag for doOpenSync is stored there as well.
	    configcontroller.loadConfig(new UiRunnable(){
                @Override
                public void uiRun()
                {			
                        // The prefix is needed because the parameter shadows the field.
                        context.initializeBD = initializeBD;
			testWebService.setOnTestWebServiceListener(context);
			testWebService.testWebService();			
                }
	    });
            
	    // With debug logging on, write access to storage is checked too; if it is missing, Action
	    // becomes -1.
	    if (config.isLogDebug())
	    	checkPermissionsExternalStorage();
	}	

	@Override
	public void onDatabaseCreated(TDatabaseCreationResult result)
	{		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Passed false, so a sync reached from this path does not get initializeBD.
				doTestWebService(false);
				Progress.dismiss();
			}
		});
	}

	@Override
	public void onMessage(final String msg,final TMessage messageType)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{	
				Progress.dismiss();				
				showPopupMessage(msg);
				// Action 0 makes closing this popup finish the activity.
				Action = 0; 
			}
		});		
	}

	@Override
	public void OnConnectionWSOK()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// A reachable web service moves on to the version check.
				ValidarVersion();
			}
		});		
	}

	@Override
	public void OnConnectionWSKO(final String sError)
	{		
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Action 1 sends the user to configuration once the popup closes; for the
				// unconfigured-terminal message the popup is skipped and configuration opens at
				// once.
				Action = 1;
				
				if(!sError.equalsIgnoreCase(Messages.messages.getString("TipoTerminalNoConfigurado")))
					showPopupMessage(sError);
				else
					OnShowErrorClosed();				
			}
		});
	}
	
	
	private void doOpenSync()
	{
		// Failures while unlocking tables or loading currencies are only printed; synchronization
		// opens in every case, using the initializeBD flag from the last doTestWebService.
		try 
		{				
			if (testWebService != null)
				testWebService.unlockTerminalTables();
			
			monedas.loadCurrencies(false);
		} 
		catch (IOException e) {	e.printStackTrace();
		} catch (XmlPullParserException e) {e.printStackTrace();
		} catch (EICGException e) {e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		SyncActivity.navigate(this, initializeBD);
	}
	
	private void ValidarVersion()
	{
		// Reads the installed versionName and asks the validator whether a newer one exists; the
		// answer arrives in onVersionChecked, and messages arrive in onMessageValidator.
		Progress.showMessage("Cargando");		
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			
			versionValidator.checkForNewVersion(pInfo.versionName);			
		} catch (PackageManager.NameNotFoundException e) {}		
	}
	
	private void doOpenConfig()
	{
		Progress.dismiss();
		// Configuration opens with the configuration password and REQUEST_CODE_CONFIG, so its
		// result returns to onActivityResponse.
		ConfigActivity1.navigate(this, REQUEST_CODE_CONFIG, config.getPasswords().getConfigurationPassword(), true);
	}
	
	private void doOpenSellerSellection()
	{		
		Intent intent = new Intent(this, SellerActivity.class);
		startActivity(intent);
		// Calling finish after startActivity takes this activity off the back stack.
		finish();
		overridePendingTransition(R.anim.stay,R.anim.unlock);
	}
	
	@Override
	public void OnShowErrorClosed()
	{
		switch (Action)
		{
			case 0://Terminamos la aplicacion
				finish();		
				break;
			case 1://Navegamos a la configuracion
				doOpenConfig();
				break;	
			case -1://Navegamos a la sincronizacion
				doOpenSync();				
			break;
		}
	}

	private boolean EntradaOk()
	{
		boolean bOk = true;
		
		TXMLGetInfoBD oGetInfoBD = new TXMLGetInfoBD();	
		// The request returns the reply XML directly, and loadFromXML parses it into the version
		// fields checked below.
		String sResultXML = genericWebService.genericOperacion(oGetInfoBD.generarXML());
		oGetInfoBD.loadFromXML(sResultXML);
		
		// Accepts a major above 9070, or a major of exactly 9070 with a minor of at least 155:
		// 9070.155 and 9071.0 pass, 9070.154 fails.
		if ((oGetInfoBD.MajorVersion == 9070 && oGetInfoBD.MinorVersion >= 155) || oGetInfoBD.MajorVersion > 9070)
			bOk = true;
		else
			bOk = false;
		
		if (!bOk)
		{						
			showPopupMessage(Messages.messages.getString("MsgDebeActualizarFrontRest"));
		}			
		
		return bOk;
	}

	@Override
	public void onExistsDatabase() {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// An existing database goes straight here; a missing one opens language selection
				// first, and its result in onActivityResponse leads to this same call.
				CreateDataBase();
			}
		});
	}

	@Override
	public void onNotExistsDatabase() {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Progress.dismiss();
				//Navegar al activity de idiomas
				LanguageSelectionActivity.navigate(context, REQUEST_LANGUAGE);
			}
		});
	}
        
        /**
         * On API levels strictly above M, a missing permission is requested at runtime and the
         * answer comes to onRequestPermissionsResult. On M and below, only a popup is shown and
         * checkPermissions is set so that onResume repeats the version check. Unlike
         * onVersionChecked, this never opens the settings screen.
         */
        private void checkPermissionsExternalStorage(){
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<>();
                if(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,  Process.myPid(), Process.myUid())!= PackageManager.PERMISSION_GRANTED){
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if(!permissions.isEmpty()) {  // si falta algún permiso se muestra diálogo de solicitud de permiso
                        Action = -1;
                        String [] arrPermision = new String[permissions.size()];
                        requestPermissions(permissions.toArray(arrPermision), REQUEST_PERMISSION);
                        return;
                }  // hay todos los permisos
            } else {
                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    Action = -1;
                    showPopupMessage(Messages.messages.getString("NoPermisosAlmacenamiento"));
                    checkPermissions = true;                    
                }
            }
        }

	@Override
	public void onVersionChecked(boolean result)
	{
		// True means a newer version is available and must be downloaded; false goes straight to
		// synchronization. Before downloading, WRITE_EXTERNAL_STORAGE must be held: above M a
		// missing permission is requested and the flow resumes in onRequestPermissionsResult; on M
		// and below the app details settings open and onResume repeats the version check.
		if (result)
		{
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        List<String> permissions = new ArrayList<>();
                        if(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,  Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED){
                            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if(!permissions.isEmpty()) {  // si falta algún permiso se muestra diálogo de solicitud de permiso
                            Action = -1;
                            String [] arrPermision = new String[permissions.size()];
                            requestPermissions(permissions.toArray(arrPermision), REQUEST_PERMISSION);
                            return;
                        }  // hay todos los permisos
                    } else {
                        if(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,  Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                            Action = -1;
                            showPopupMessage(Messages.messages.getString("NoPermisosAlmacenamiento"));
                            checkPermissions = true;      
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);  
                            Uri uri = Uri.fromParts("package", getPackageName(), null);  
                            intent.setData(uri);  
                            startActivity(intent);
                            return;
                        }
                    }
                    
                    // Posted through runOnUiThread because this method is entered both from the
                    // validator's callback and from the retry dialog.
                    runOnUiThread(new Runnable()
                    {
                            @Override
                            public void run() 
                            {	
                                    Progress.showMessage("DownloadingNewVersion");
                            }
                    });
                    versionValidator.downloadNewVersion();
		}
		else
			doOpenSync();
	}

	@Override
	public void onNewVersionDownloaded(String path) {
		Progress.dismiss();
		checkInstallation(path);
	}
	
	@Override
	public void onMessageValidator(final String msg, final TMessage tipo)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				Progress.dismiss();
				// A confirmation-type message offers a retry; any other message shows a popup and
				// sets Action to -1, so closing it opens synchronization.
				if (tipo == TMessage.TCONFIRMATION)
					showConfirmationReintentar(msg);
				else 
				{
					showPopupMessage(msg);
					Action =  -1;
				}
			}
		});		
	}
	
	protected void showConfirmationReintentar(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
		builder.setTitle(Messages.messages.getString("Atencion"));
        builder.setMessage(message);
        builder.setPositiveButton(Messages.messages.getString("Reintentar"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// A retry runs the whole download branch again, including the permission check.
				onVersionChecked(true);
			}
		});
        builder.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() 
		{
            @Override
            public void onClick(DialogInterface dialog, int which)
            {   
                doOpenSync();
            }
        });
        builder.show();
	}
	
	private void checkInstallation(String path)
	{
		PackageInstaller.Session session = null;
		try 
		{
			// Below API M, the APK is streamed into a PackageInstaller session that is committed
			// with a PendingIntent back to this activity. From M on, an ACTION_INSTALL_PACKAGE
			// intent hands the file to the system installer through a FileProvider URI, and this
			// activity finishes.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 
			{
				PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
				PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
						PackageInstaller.SessionParams.MODE_FULL_INSTALL);
				
				session = packageInstaller.openSession(packageInstaller.createSession(params));
				addApkToInstallSession(path, session);
				// Create an install status receiver.
				Intent intent = new Intent(this, StartActivity.class);
				intent.setAction(ACTION_INSTALL_COMPLETE);
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
				IntentSender statusReceiver = pendingIntent.getIntentSender();
				// Commit the session (this actually installs it.)
				session.commit(statusReceiver);
			}
			else
			{
	            Intent i = new Intent();
			    i.setAction(Intent.ACTION_INSTALL_PACKAGE);
			    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    File objFile = new File(path);
			    // The authority is the app's package name plus ".fileprovider", which has to match
			    // the provider declared for the app; the flag above grants read access to the URI.
			    Uri uriPath = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", objFile);
			    i.setDataAndType(uriPath, "application/vnd.android.package-archive");
			    startActivity (i);
				finish();
			}
		} catch (IOException e) {
			if (session != null)
				session.abandon();
			showPopupMessage(Messages.messages.getString("NoPosibleInstalarApk") +": "+ e.getMessage());
		} catch (RuntimeException e) {
			// Only a session that was actually opened is abandoned; both kinds of failure show the
			// error text in a popup.
			if (session != null)
				session.abandon();
			showPopupMessage(Messages.messages.getString("NoPosibleInstalarApk") +": "+ e.getMessage());
		}
	}
	
    /**Add the new APK file to the install session.*/
    @SuppressLint("NewApi")
	private void addApkToInstallSession(String path, PackageInstaller.Session session) throws IOException 
    {
        // Copies the file into the session's "package" entry, from offset 0 with length -1
        // (unknown), in 16 KiB chunks until read returns -1 at end of file.
        OutputStream packageInSession = session.openWrite("package", 0, -1);
        try
        {
            InputStream is = new FileInputStream(path);
            try
            {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = is.read(buffer)) >= 0)
                {
                    packageInSession.write(buffer, 0, n);
                }
            }
            finally
            {
                is.close();
            }
        }
        finally
        {
            packageInSession.close();
        }
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void onNewIntent(Intent intent)
    {
    	Bundle bundle = intent.getExtras();    	
        
        //Handle the installation intent
        if (ACTION_INSTALL_COMPLETE.equals(intent.getAction()))
        {
            // An install result carries the status and message from PackageInstaller in its
            // extras.
            int status = bundle.getInt(PackageInstaller.EXTRA_STATUS);
            String message = bundle.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            switch (status)
            {
	            case PackageInstaller.STATUS_PENDING_USER_ACTION:
	                // When the user must confirm, the installer's own intent is started, but only
	                // if it resolves to another package; the URI grant flags are removed first, so
	                // that intent carries no URI grants from this app.
	                Intent intentInstall = (Intent) bundle.get(Intent.EXTRA_INTENT);
	                if (intentInstall != null)
	                {
	                    ComponentName target = intentInstall.resolveActivity(getPackageManager());
	                    if (target != null && !getPackageName().equals(target.getPackageName()))
	                    {
	                        intentInstall.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
	                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
	                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
	                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
	                        startActivity(intentInstall);
	                    }
	                }
	                break;
	            case PackageInstaller.STATUS_SUCCESS:
	                showPopupMessage(Messages.messages.getString("InstalacionCorrecta"));
	                break;
	            case PackageInstaller.STATUS_FAILURE:
	            case PackageInstaller.STATUS_FAILURE_ABORTED:
	            case PackageInstaller.STATUS_FAILURE_BLOCKED:
	            case PackageInstaller.STATUS_FAILURE_CONFLICT:
	            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
	            case PackageInstaller.STATUS_FAILURE_INVALID:
	            case PackageInstaller.STATUS_FAILURE_STORAGE:
	                // Failures show the status code and the installer's message.
	                showPopupMessage(Messages.messages.getString("InstalacionFallida") +". "+Messages.messages.getString("Error") + "("+status+") "+message);
	                break;
	            default:
	    	    	 showPopupMessage(Messages.messages.getString("InstalacionDesconocida") + " ("+status+")");
	                break;
            }
        }       
    }
    
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) 
		{
            case REQUEST_PERMISSION: 
            {
            	List<String> permissionsGranted = new ArrayList<>();
            	for (int i=0; i<grantResults.length; i++)
            	{
                    // Counts which requested entries were granted, looking only at
                    // REQUEST_INSTALL_PACKAGES and WRITE_EXTERNAL_STORAGE.
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.REQUEST_INSTALL_PACKAGES) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    	permissionsGranted.add(Manifest.permission.REQUEST_INSTALL_PACKAGES);		

                    if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    	permissionsGranted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);		
            	}               
            	
            	// The version check runs again only when every requested permission was granted:
            	// one request and one grant gives 1 == 1. With empty arrays the sizes are 0 == 0,
            	// and it runs again as well.
            	if (permissionsGranted.size() == permissions.length)
                {
	                Progress.dismiss();  
	                
	                ValidarVersion();
                }
                else
                	showPopupMessage(Messages.messages.getString("NoPermisosAlmacenamiento"));
            }
            break;

            default:
                break;  //tratar otros posibles permisos.
        }
    }
    
    @Override
	protected void onResume() 
	{		
		super.onResume();       
		
		// The flag is cleared before ValidarVersion so later resumes do not repeat the check.
		if (checkPermissions)
		{
                    checkPermissions = false;                     
                    ValidarVersion();
		}
		
	}
}
