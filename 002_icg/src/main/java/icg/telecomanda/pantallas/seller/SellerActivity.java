/*
 * Runs the seller selection screen: a paged grid of sellers, a numeric keypad, a button menu and a
 * password popup. A seller tap, a typed password or an NFC tag is sent to the injected controller
 * for checking, and the controller answers through listener callbacks. Those callbacks re-enable
 * the controls, move the pages or open the tables or auto-mode screen. Almost every user action
 * first calls switchAllControls(false), so some later callback or activity result must re-enable
 * the controls. The flags validandoSeller and entradoMesa block a second seller selection while
 * one is still being processed.
 */
package icg.telecomanda.pantallas.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.devices.printer.PrinterFactory;
import icg.common.android.events.UiRunnable;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.NFC.TNFC;
import icg.telecomanda.bussiness.controllers.config.IConfigController;
import icg.telecomanda.bussiness.controllers.sellersellection.EAuthenticationTarget;
import icg.telecomanda.bussiness.controllers.sellersellection.IControllerSellerSellection;
import icg.telecomanda.bussiness.controllers.sellersellection.OnControllerSellerSellectionListener;
import icg.telecomanda.bussiness.datasource.TelecomandaDatasource;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.Page;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.accessors.ASellerAccessor;
import icg.telecomanda.bussiness.model.interfaces.IConfigModel;
import icg.telecomanda.bussiness.types.ETableEnterType;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.webservice.interfaces.IParamsConfigWebService;
import icg.telecomanda.controls.NumericKeyboardLineal7ColumnasAlfa;
import icg.telecomanda.controls.OnItemSelectedListener;
import icg.telecomanda.controls.OnPageSelectedListener;
import icg.telecomanda.controls.OnScrollListener;
import icg.telecomanda.controls.OnSoftKeyClickedListener;
import icg.telecomanda.controls.Pager;
import icg.telecomanda.controls.SellersGrid.OnSellersGridListener;
import icg.telecomanda.controls.SellersGrid.SellersGrid;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.autoMode.AutoModeActivity;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.nfcreader.NFCReaderActivity;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.seller.layout.ISellerLayoutController;
import icg.telecomanda.pantallas.sync.SyncActivity;
import icg.telecomanda.pantallas.tables.TablesActivity;
import icg.telecomanda.tef.ComerciaAppExterna.UtilsComerciaAppExterna;
import icg.telecomanda.tefs.baxi.BaxiController;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SellerActivity extends TelecomandaActivity implements OnSoftKeyClickedListener, OnCommandListener,
        OnControllerSellerSellectionListener, OnItemSelectedListener, OnScrollListener, OnPageSelectedListener,
        OnCheckInPanelEventListener, OnSellersGridListener<Seller> {
    /**
     * Request codes passed to child activities and matched in onActivityResponse, so each value
     * must stay distinct.
     */
    private static final int REQUEST_CODE_CONFIG = 1;
    private static final int REQUEST_CODE_SYNC = 2;
    private static final int REQUEST_CODE_TABLES = 4;
    private static final int REQUEST_APP_EXT_PRINT = 5;
    private static final int REQUEST_NFCVENDEDOR = 6;
    private NumericKeyboardLineal7ColumnasAlfa keyboard;
    private MainMenuSeller menuBotones;
    private SellersGrid<Seller> sellers;
    private Pager paginador;
    private PopupPassword popuppassword;
    /**
     * Set when a seller tap or password is submitted and cleared by the controller callbacks;
     * while true, onSellerSelected ignores further taps.
     */
    private boolean validandoSeller;
    /**
     * Set as soon as a seller is authenticated and navigation starts. It is cleared when any child
     * activity returns, on an error message or on cancel.
     */
    private boolean entradoMesa;
    private TNFC nfcReader;
    @Inject
    private IConfigController configController;
    @Inject
    private LogRegister log;
    @Inject
    private IControllerSellerSellection controller;
    @Inject
    private TelecomandaConfig configTelecomanda;
    @Inject
    private IConfigModel config;
    @Inject
    private IParamsConfigWebService paramsRest;
    @Inject
    private TelecomandaDatasource telecomandaDatasource;
    @Inject
    private ISellerLayoutController layoutcontroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reader settings are copied from the config here, because onResume, onNewIntent and
        // onPause all check nfcReader.activo.
        nfcReader = new TNFC(this);
        nfcReader.activo = configTelecomanda.NFCVendedores;
        nfcReader.invertirlectura = configTelecomanda.NFCVendedores_IL;
        nfcReader.modolectura = configTelecomanda.getTipoLecturaNFC();
        nfcReader.origendatos = TNFC.TOrigenDatos.odID;

        // The configured language is forced as the default locale and applied to the base
        // context's resources before any view is built, so texts come out in that language.
        Locale locale = new Locale(configTelecomanda.getIdioma().getIsoCode());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        validandoSeller = false;
        entradoMesa = false;
        ScreenHelper.Initialize(this);
        // Creamos el teclado numerico.
        this.keyboard = new NumericKeyboardLineal7ColumnasAlfa();
        this.addView(this.keyboard);

        // Creamos el boton
        this.menuBotones = new MainMenuSeller(this, null);
        this.addView(this.menuBotones);

        // Creamos el grid de los vendedores
        this.sellers = new SellersGrid<>(new SellerSelectorAdapter(controller));
        this.sellers.setBackgroundColor(0xffefefef);
        this.addView(this.sellers);

        this.paginador = new Pager();
        this.addView(this.paginador);

        this.popuppassword = new PopupPassword();
        this.addView(this.popuppassword);

        // Layout is applied only after all five views have been added, because layout() positions
        // each of them.
        applyLayout();

        this.keyboard.setOnSoftKeyClickedListener(this);
        this.menuBotones.setOnCommandListener(this);
        this.sellers.setOnSellersGridListener(this);
        this.paginador.setOnPageSelectedListener(this);
        this.popuppassword.setOnCheckInPanelEventListener(this);
        // The popup starts with no authentication target; a menu command (CheckIn/CheckOut) or a
        // seller tap sets one later.
        this.popuppassword.setState(EAuthenticationTarget.NoSpecified);

        // Creamos el controlador
        this.controller.setOnControllerSellerSellectionListener(this);

        // Nine sellers per page; the total page counts read later from the controller depend on
        // this.
        this.controller.getSellers().setSellersCountPage(9);

        sellers.reloadSellers(0);

        // An empty device ID shows a dialog whose only button shuts the app down, then relaunches
        // the package's launch intent with CLEAR_TOP.
        if (configTelecomanda.getDeviceID().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SellerActivity.this, AlertDialog.THEME_HOLO_DARK);
            builder.setTitle(Messages.messages.getString("Atencion"));
            builder.setMessage(Messages.messages.getString("LicenciaNoValida") + "\r\n" + Messages.messages.getString("ReiniciarAplicacion"));

            builder.setPositiveButton(Messages.messages.getString("Reiniciar"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finalizarAplicacion();
                    Intent mStartActivity = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mStartActivity);
                }
            });

            builder.show();
        }
    }

    /**
     * Null checks let this run before the views exist. The password popup is not included, so it
     * stays usable while the other controls are disabled.
     */
    public void switchAllControls(boolean enabled) {
        if (keyboard != null)
            keyboard.setEnabled(enabled);
        if (menuBotones != null)
            menuBotones.setEnabled(enabled);
        if (sellers != null)
            sellers.setEnabled(enabled);
        if (paginador != null)
            paginador.setEnabled(enabled);
    }

    @Override
    protected void layout() {
        layoutcontroller.lay(menuBotones);
        layoutcontroller.lay(keyboard);
        layoutcontroller.lay(popuppassword);
        layoutcontroller.lay(paginador);
        layoutcontroller.lay(sellers);
    }

    @Override
    protected void onResume() {
        super.onResume();
        createPrinter();
        // Foreground NFC dispatch: the pending intent targets this same activity with SINGLE_TOP,
        // so a read tag arrives through onNewIntent instead of a new instance. It is paired with
        // DoPause in onPause.
        if (nfcReader.activo) {
            Intent actionIntent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, actionIntent, PendingIntent.FLAG_MUTABLE);
            nfcReader.DoResume(this, pendingIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a progress overlay shown by this screen does not outlive it.
        Progress.dismiss();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the views are laid out again and the grid goes back to the
        // first page.
        applyLayout();
        sellers.reloadSellers(0);
    }

    /**
     * A password typed in the dialog takes the same path as one from the popup, with the popup's
     * current state as the target.
     */
    private void validatePassword(String password) {
        onCheckInPanelEvent(CheckInPanelEventType.PasswordAvailable, popuppassword.state, password);
    }

    @Override
    public void onSoftKeyClicked(char key) {
        // Keys are ignored while the controls are disabled by a pending operation.
        if (!keyboard.isEnabled())
            return;

        final AlertDialog ad;
        final EditText input;
        // Ordinary keys go to the popup and the controls are re-enabled right away. After '\r'
        // they stay disabled until a controller callback re-enables them.
        switchAllControls(false);
        if (key != 15) {
            this.popuppassword.HandleSoftKey(key);
            if (key != '\r') {
                switchAllControls(true);
            }
        } else {
            // Key code 15 opens a masked password dialog instead. OK validates, Cancel re-enables,
            // and since the dialog is not cancelable one of these or Enter must close it.
            AlertDialog.Builder builder = new AlertDialog.Builder(SellerActivity.this, AlertDialog.THEME_HOLO_DARK);
            builder.setTitle(Messages.messages.getString("Password"));
            input = new EditText(SellerActivity.this, null);
            input.setTransformationMethod(new PasswordTransformationMethod());
            input.setTextColor(Color.WHITE);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            builder.setView(input);
            builder.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    validatePassword(input.getText().toString());
                }
            });
            builder.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    switchAllControls(true);
                }
            });
            builder.setCancelable(false);
            ad = builder.show();
            input.requestFocus();
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME actions can arrive with a null event; only an actual Enter key event
                    // submits and dismisses. Returning false keeps the default editor handling.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        validatePassword(input.getText().toString());
                        ad.dismiss();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onCommand(Object sender, int command) {
        // A null sender marks a command re-dispatched from the options prompt (case 999), which
        // runs while the menu is already disabled, so the guard is skipped for it.
        if (!this.menuBotones.isEnabled() && (sender != null))
            return;

        // Cases 1 and 5 to 8 leave the controls disabled. They are re-enabled by
        // onActivityResponse, onFinishReimprimir or another callback.
        switchAllControls(false);
        switch (command) {
            case 1:// boton Salir del menu principal
                finalizarAplicacion();
                break;
            case 2:// boton Entrar del menu principal
                popuppassword.setState(EAuthenticationTarget.CheckIn);
                popuppassword.setVisibility(View.VISIBLE);
                switchAllControls(true);
                break;
            case 3:// boton Salir del menu principal
                popuppassword.setVisibility(View.VISIBLE);
                popuppassword.setState(EAuthenticationTarget.CheckOut);
                switchAllControls(true);
                break;
            // Page 1 of the pager is index 0 of the grid. The current page is capped at the new
            // total: pager on 4 with 3 pages left gives pageIndex 3, the grid moves to index 2 and
            // the pager shows 3.
            case 4:// recargamos las paginas
                popuppassword.setState(EAuthenticationTarget.NoSpecified);
                int totalPages = controller.getSellers().getTotalPages();
                int pageIndex = paginador.getCurrentPage();
                if (pageIndex > totalPages) {
                    pageIndex = totalPages;
                }
                this.sellers.changePages(totalPages, pageIndex - 1);
                this.sellers.moveToPageIndex(pageIndex - 1);
                this.paginador.setPages(totalPages);
                this.paginador.setCurrentPage(pageIndex);
                switchAllControls(true);
                break;

            case 5:
                SyncActivity.navigate(SellerActivity.this, REQUEST_CODE_SYNC, false);
                break;

            case 6:
                // The configuration password from the config is passed to the config screen; its
                // result returns as REQUEST_CODE_CONFIG.
                Progress.showMessage("Cargando");
                ConfigActivity1.navigate(SellerActivity.this, REQUEST_CODE_CONFIG, configTelecomanda.getPasswords()
                        .getConfigurationPassword(), false);
                break;

            case 7: // REIMPRESION
                // The progress text differs for a remote printer.
                if (!configTelecomanda.getPrinter().isIsRemota()) {
                    Progress.showText(Messages.messages.getString("Imprimiendo") + "...");
                } else {
                    Progress.showText(Messages.messages.getString("Enviando") + "...");
                }
                // The device gets this activity and a request code, so a result from an external
                // print app comes back as REQUEST_APP_EXT_PRINT.
                if (configTelecomanda.getPrinter().getDevice() != null) {
                    configTelecomanda.getPrinter().getDevice().setContext(SellerActivity.this);
                    configTelecomanda.getPrinter().getDevice().setRequestCode(REQUEST_APP_EXT_PRINT);
                }
                // Completion comes back through onFinishReimprimir or through the print request's
                // activity result, and either one dismisses the progress.
                controller.reimprimir();
                break;
            case 8: // LECTURA NFC DEL VENDEDOR
                // The reader activity returns the tag in the "NFC" extra, handled under
                // REQUEST_NFCVENDEDOR.
                NFCReaderActivity.navigate(SellerActivity.this, nfcReader.modolectura, REQUEST_NFCVENDEDOR, nfcReader.invertirlectura);
                break;

            // The index chosen in the prompt is mapped to a command id and dispatched again with a
            // null sender; cancelling only re-enables the controls.
            case 999: // mas opciones
                OptionsPrompt.ask("", new OptionsPrompt.IOptionsPromptResult() {
                    @Override
                    public void onResult(int result) {
                        onCommand(null, menuBotones.getIdOptionByIndex(result));
                    }

                    @Override
                    public void onCanceled() {
                        switchAllControls(true);
                    }
                }, menuBotones.getMasOpciones());
                break;
            default:
                break;
        }
	}

	@Override
	public void onMessage(final String msg, TMessage message) {
		// Controller callbacks may arrive off the UI thread, so the UI work is posted. A message
		// ends any pending operation by clearing both flags and re-enabling the controls.
		this.runOnUiThread(new Runnable() {
			public void run() {
				Progress.dismiss();
                validandoSeller = false;
                entradoMesa = false;
                switchAllControls(true);
				showPopupMessage(msg);
			}
        });
	}

	@Override
	public void onPageSellerLoaded(final Page<Seller> page, boolean existen) {
		SellerActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				// Only the pager's page count is updated; the grid's position is left unchanged.
				SellerActivity.this.paginador.setPages(page.getTotalPages());
			}
		});
	}

	@Override
	public void onCheckinCheckout(final int iCodSeller, String password, final TMovimientoCheck tipo) {
		new UiRunnable() {
			public void uiRun() {
				Progress.dismiss();
				popuppassword.setState(EAuthenticationTarget.NoSpecified);
				switch (tipo) {
					case TCHECKOUT:
					case TCHECKIN:
						int totalpages = controller.getSellers().getTotalPages();
						int pageIndex = paginador.getCurrentPage();

						// After a check-in the grid jumps to the 1-based page holding that seller.
						// A check-out keeps the current page, capped at the new total as in
						// command 4.
						if (tipo == TMovimientoCheck.TCHECKIN) {
							// me estoy registrando luego voy directamente a su página
							pageIndex = controller.getSellers().getPageNumberBySeller(iCodSeller);
						} else if (pageIndex > totalpages) {
							pageIndex = totalpages;
						}
						sellers.changePages(totalpages, pageIndex - 1);
						sellers.moveToPageIndex(pageIndex - 1);
						paginador.setPages(totalpages);
						paginador.setCurrentPage(pageIndex);
						break;

					default:
						break;
				}
				// The popup is hidden and the controls re-enabled for any movement type, not just
				// the two handled above.
				validandoSeller = false;
				popuppassword.setVisibility(View.INVISIBLE);
				popuppassword.invalidate();
				SellerActivity.this.switchAllControls(true);
			}
		}.run();
	}

	@Override
	public void onSellerAuthenticated(final int iCodSeller) {
        // Set before the UI work is posted, so a seller tap that arrives in between is already
        // rejected by onSellerSelected.
        entradoMesa = true;
		this.runOnUiThread(new Runnable() {
			public void run() {
				log.writeLog("(SellerActivity) -> Vendedor autenticado: " + String.valueOf(iCodSeller));
				Progress.dismiss();
				DoEntrarMesas(iCodSeller);
				popuppassword.setState(EAuthenticationTarget.NoSpecified);
				validandoSeller = false;
			}
		});
	}

	private void DoEntrarMesas(int iCodSeller) {
		try {
			// The configured enter type chooses the tables screen or auto mode. Any exception is
			// routed through onMessage, which also clears the flags and re-enables the controls.
			if (this.configTelecomanda.getEnterTableMode().getEnterType() == ETableEnterType.TETableSelected) {
				TablesActivity.navigate(REQUEST_CODE_TABLES);
			} else {
				AutoModeActivity.navigate(SellerActivity.this, 0);

			}
		} catch (Exception ex) {
			this.onMessage(ex.getMessage(), TMessage.TERROR);
		}
	}

	/**
	 * @param iPage
	 *            número de página (empezando en 1)
	 */
	private void loadPageVendedor(int iPage) {
		// Pages are 1-based and bounded by the pager's count, and values out of range are ignored.
		// With 3 pages, 3 moves the grid to index 2, while 0 or 4 does nothing.
		if (iPage >= 1) {
			if (iPage <= this.paginador.getPages()) {
				this.sellers.moveToPageIndex(iPage - 1);
			}
		}
	}

	@Override
	public void onPageSelected(Object sender, int value) {
		this.loadPageVendedor(value);
	}

	@Override
	public void onCheckInPanelEvent(CheckInPanelEventType type, EAuthenticationTarget authenticationTarget, Object data) {
		switch (type) {
			case PasswordAvailable:
				validandoSeller = true;
				String password = (String) data;
				Progress.showMessage("ComprobandoPassword");
				controller.verifyPassword(password, authenticationTarget, false);
				break;

			default:
				break;
		}
	}

	public static void navigate(Activity parent) {
		parent.startActivity(new Intent(parent, SellerActivity.class));
	}

	@Override
	protected void onActivityResponse(int requestCode, int resultCode, Intent data) {
		// Any returning child activity clears entradoMesa, so seller taps work again after the
		// tables screen.
		entradoMesa = false;
		switch (requestCode) {

			// The printer, menu and seller pages are rebuilt first. A negative result code, which
			// includes RESULT_OK (-1), only re-enables the controls. A failed terminal-type load
			// finishes the activity. Result 1 forces a sync, and controls stay disabled until that
			// sync returns.
			case REQUEST_CODE_CONFIG:// Solicitada desde boton configuración
				createPrinter();
				menuBotones.rebuild();
				sellers.reloadSellers(0);
				paginador.setPages(controller.getSellers().getTotalPages());
				paginador.setCurrentPage(1);
				if (resultCode < 0) {
					switchAllControls(true);
					break;
				}
				if (!configController.loadConfigTerminalType()) {
					finish();
					switchAllControls(true);
					break;
				}
				if (resultCode == 1) {
					// El dispositivo no ha sido sincronizado, seguimos obligando a que se sincronice.
					SyncActivity.navigate(SellerActivity.this, REQUEST_CODE_SYNC, true);
				} else {
					//abrir baxi
					BaxiController.open(this, configTelecomanda, this.getPackageName());
					// Failures while refreshing the payment-terminal settings are only printed;
					// the screen is still invalidated and re-enabled.
					try {
						//Actualizamos los datos de datafono.
						paramsRest.getConfig(true, false);
                        config.getDeviceBaxi();
                        config.loadDevicePinPad();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    invalidate();
					switchAllControls(true);
				}

				break;

			// After a sync the menu and sellers are rebuilt and the pager is reset to page 1.
			case REQUEST_CODE_SYNC:
				menuBotones.rebuild();
				sellers.reloadSellers(0);
				paginador.setPages(controller.getSellers().getTotalPages());
				paginador.setCurrentPage(1);
				invalidate();
				switchAllControls(true);
				break;

			case REQUEST_APP_EXT_PRINT:
				// Result 0 is treated as a print error: the "ErrorMessage" extra replaces the
				// default text, and the flags are cleared as in onMessage.
				if (resultCode == 0) {
					String ErrorMessage = Messages.messages.getString("ErrorDesconocido");
					if (data != null && data.hasExtra("ErrorMessage")) {
						Bundle extras = data.getExtras();
						ErrorMessage = extras.getString("ErrorMessage");
					}
					Progress.dismiss();
                    validandoSeller = false;
                    entradoMesa = false;
                    SellerActivity.this.switchAllControls(true);
					showPopupMessage(ErrorMessage);
				} else {
					Progress.dismiss();
					SellerActivity.this.switchAllControls(true);
				}
				break;

			case REQUEST_NFCVENDEDOR :  // nos viene el nfc de vendedor en data
			    // Here result 0 means success, with the tag in the "NFC" extra. Other codes are
			    // turned into a message by the reader, and an "ERROR" extra overrides it.
			    if (resultCode == 0) {
                    if (data != null) {
                        doVerificarPassword(data.getStringExtra("NFC"));
                    }
                } else {
			        // nos viene error
                    String error = nfcReader.getMsgErrorNFCReaderActivity(resultCode);
                    if (data != null && data.hasExtra("ERROR")) {
                        error = data.getStringExtra("ERROR");
                    }
                    showPopupMessage(error);
                }
                // Re-enabling here also covers the success path, while the verification itself is
                // still in progress.
                switchAllControls(true);
			    break;
			default:
				switchAllControls(true);
		}
	}

	private void createPrinter() {
		// Model None clears the device. Any other model gets a new device from the factory, built
		// from the model's printer name, the address, the port value and the terminal code
		// computed below.
		switch (configTelecomanda.getPrinter().getModel()) {
			case None: // sin impresora
				configTelecomanda.getPrinter().setDevice(null);
				break;
			default:
				configTelecomanda.getPrinter().setDevice(
						PrinterFactory.getPrinter(configTelecomanda.getPrinter().getPrinterName(configTelecomanda.getPrinter().getModel()),
								getAddress(), getPuertoComercia(), getTerminalCode()));
				break;
		}
	}

	/**
	 * The first TEF config of type 7 with a non-empty commerce code supplies its gateway user as
	 * the address, config1 before config2. Otherwise the printer's own address is used.
	 */
	private String getAddress() {
		// si hay tef con comercia retorna esas opciones
		if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() == 7 && !configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getCommerceCode().isEmpty()) {
			return configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getGatewayUser();
		} else if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() == 7 && !configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getCommerceCode().isEmpty()) {
			return configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getGatewayUser();
		}
		// sino se retorna la dirección configurada en impresora
		return configTelecomanda.getPrinter().getAddress();
	}

	/**
	 * The checks run in order: config1 type 6, config2 type 6, config1 type 7, config2 type 7.
	 * Type 6 parses the commerce code as an int, falling back to 2011 when it is not positive.
	 * Type 7 maps the lowercased code through UtilsComerciaAppExterna, falling back to 1. Example:
	 * config1 type 7 and config2 type 6 with "3000" returns 3000.
	 */
	private int getPuertoComercia() {
		// retorna el puerto de comercia o el código de idioma de la app externa si han sido configurados
		int newport = 2011;

		if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() == 6 && !configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getCommerceCode().isEmpty()) {
			// A non-numeric commerce code makes Integer.parseInt throw NumberFormatException, and
			// this method does not catch it.
			newport = Integer.parseInt(configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getCommerceCode());
			log.writeLog("puerto config1: " + newport);

			if (newport > 0) {
				return newport;
			} else {
				return 2011;
			}
		} else if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() == 6 && !configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getCommerceCode().isEmpty()) {
			newport = Integer.parseInt(configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getCommerceCode());
			log.writeLog("puerto config2: " + newport);

			if (newport > 0) {
				return newport;
			} else {
				return 2011;
			}
		} else if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() == 7 && !configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getCommerceCode().isEmpty()) {
			newport = UtilsComerciaAppExterna.getCodeIsoLanguageComerciaAPPExterna(configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getCommerceCode().toLowerCase());
			log.writeLog("iso code config1: " + newport);

			if (newport > 0) {
				return newport;
			} else {
				return 1; // por defecto
			}
		} else if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() == 7 && !configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getCommerceCode().isEmpty()) {
			newport = UtilsComerciaAppExterna.getCodeIsoLanguageComerciaAPPExterna(configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getCommerceCode().toLowerCase());
			log.writeLog("iso code config2: " + newport);

			if (newport > 0) {
				return newport;
			} else {
				return 1; // por defecto
			}
		}

		return newport;
	}

	/**
	 * The rule is the same as in getAddress, but the terminal code must be non-empty; with no
	 * match the result is an empty string.
	 */
	private String getTerminalCode() {
		// retorna el terminal code para comercia
		if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef() == 7 && !configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTerminalCode().isEmpty()) {
			return configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTerminalCode();
		} else if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() == 7 && !configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTerminalCode().isEmpty()) {
			return configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTerminalCode();
		}

		return "";
	}

	@Override
	public void onSellerSelected(ASellerAccessor item) {
		// The controls are disabled before the flag check, so only a seller tap that actually
		// starts a verification leads to a callback that re-enables them.
		if (!this.sellers.isEnabled())
			return;

        switchAllControls(false);
		if (!validandoSeller && !entradoMesa) {
			validandoSeller = true;
			popuppassword.setState(EAuthenticationTarget.EnterProgram);
			// The target is passed explicitly to verifySellerId, so the popup goes back to
			// NoSpecified right after the request is sent.
			if (item != null) {
				Progress.showMessage("Cargando");
				controller.verifySellerId(item.getCodVendedor(), EAuthenticationTarget.EnterProgram);
				popuppassword.setState(EAuthenticationTarget.NoSpecified);
			} else {
				popuppassword.setState(EAuthenticationTarget.NoSpecified);
				validandoSeller = false;
				switchAllControls(true);
			}
		}
	}

	@Override
	public void onFotoLoaded(int a) {
	}

	@Override
	public void onItemSelected(Object sender, int index, Object item) {
	}

	@Override
	public void onPageChanged(final int iActualPage) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				// The pager is synced to the controller's current page and its total.
				paginador.setPages(controller.getSellers().getPage().getTotalPages());
				paginador.setCurrentPage(iActualPage);
			}
		});
	}

	/**
	 * Shows a closing text and releases the payment resources of both TEF configs. Then, 200 ms
	 * later, a Timer posts the rest to the UI thread: close BaxiController, empty the datasource
	 * pool, disconnect the config controller and finish.
	 */
	private void finalizarAplicacion() {
		Progress.showText(Messages.messages.getString("Cerrando") + "...");
		if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getePayment() != null) {
			configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getePayment().closeResources();
		}
		if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getePayment() != null) {
			configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getePayment().closeResources();
		}
		Timer timerDeshabilitarInterface = new Timer();
		TimerTask timerTaskRunServer = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaxiController.close(false, null, null, null);
						telecomandaDatasource.emptyPool();
						configController.disconnect();
						finish();
					}
				});
			}
		};
		timerDeshabilitarInterface.schedule(timerTaskRunServer, 200);
	}

	@Override
	public void onScroll(Boolean vertical) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and closes the whole app through finalizarAplicacion rather than only
		// leaving this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finalizarAplicacion();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onFinishReimprimir() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				// Ends a reprint started by command 7.
				Progress.dismiss();
				SellerActivity.this.switchAllControls(true);
			}
		});
	}

	@Override
	public void onTest() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				Progress.dismiss();
				SellerActivity.this.switchAllControls(true);
				showPopupMessage("Test finalizado");
			}
		});
	}

	@Override
	public void onCancel() {
		this.runOnUiThread(new Runnable() {
			public void run() {
                // A cancelled operation clears both flags so the next seller tap is accepted.
                validandoSeller = false;
                entradoMesa = false;
                SellerActivity.this.switchAllControls(true);
				Progress.dismiss();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (nfcReader.activo) {
			// The tag read from the intent goes straight to verification, only while NFC is
			// active.
			doVerificarPassword(nfcReader.DoOnNewIntent(intent));
		}
	}

	private void doVerificarPassword(String NFC) {
		// An empty tag value is skipped. Otherwise the password check uses the popup's current
		// state and true as the third argument.
		if (!NFC.equals("")) {
			Progress.showMessage("ComprobandoPassword");
			controller.verifyPassword(NFC, popuppassword.state, true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with DoResume in onResume, so NFC dispatch only runs while this screen is in the
		// foreground.
		if (nfcReader.activo) {
			nfcReader.DoPause(this);
		}
	}

}
