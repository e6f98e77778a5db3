package icg.telecomanda.pantallas.sell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.events.UiRunnable;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.guice.InjectorAccess;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.controllers.sell.implementation.SellController;
import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.ImpresionNota;
import icg.telecomanda.bussiness.entities.LockTableRequest;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.LargeDataRequest;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.entities.PricelistLine;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.ProductAddLinea;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketBrief;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLinePath;
import icg.telecomanda.bussiness.entities.tools.AccountPaymentsWrapper;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDtoModel;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;
import icg.telecomanda.bussiness.types.EControlUnidadesType;
import icg.telecomanda.bussiness.types.ETicketLineStep;
import icg.telecomanda.bussiness.types.TicketLineStack;
import icg.telecomanda.controls.NumericKeyBoardSell;
import icg.telecomanda.controls.NumericKeyboardLinealAlpha;
import icg.telecomanda.controls.OnSoftKeyClickedListener;
import icg.telecomanda.controls.Panel;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.dlgIntroAliasMesa.DlgIntroAliasMesa;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.accountpayments.AccountPaymentsActivity;
import icg.telecomanda.pantallas.accounts.AccountsActivity;
import icg.telecomanda.pantallas.artespeciales.ArtEspecialesActivity;
import icg.telecomanda.pantallas.chargeroom.ChargeRoomActivity;
import icg.telecomanda.pantallas.chargeroomsihot.ChargeRoomSihotActivity;
import icg.telecomanda.pantallas.chargesalon.ChargeSalonActivity;
import icg.telecomanda.pantallas.comments.CommentsActivity;
import icg.telecomanda.pantallas.cuponesmixmatch.CuponesActivity;
import icg.telecomanda.pantallas.customer.CustomerActivity;
import icg.telecomanda.pantallas.descuento.DescuentoActivity;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.dissenys.DissenysActivity;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.invite.InviteActivity;
import icg.telecomanda.pantallas.loyaltyCard.LoyaltyCardActivity;
import icg.telecomanda.pantallas.mensajescocina.MensajesCocinaActivity;
import icg.telecomanda.pantallas.menuoptionsprompt.OptionsMenuActivity;
import icg.telecomanda.pantallas.motivosdto.MotivosDtoActivity;
import icg.telecomanda.pantallas.nfcreader.NFCReaderActivity;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;
import icg.telecomanda.pantallas.order.FijarOrdenActivity;
import icg.telecomanda.pantallas.order.OrderActivity;
import icg.telecomanda.pantallas.orderserver.OrderServerActivity;
import icg.telecomanda.pantallas.pricelist.PricelistActivity;
import icg.telecomanda.pantallas.productinfo.ProductInfoActivity;
import icg.telecomanda.pantallas.products.list.ProductListActivity;
import icg.telecomanda.pantallas.regimenhotel.RegimenHotelActivity;
import icg.telecomanda.pantallas.sell.controls.OnButtonSelectorMinutaListener;
import icg.telecomanda.pantallas.sell.controls.SelectorMinuta;
import icg.telecomanda.pantallas.sell.controls.SellMainMenu;
import icg.telecomanda.pantallas.sell.controls.products.Products;
import icg.telecomanda.pantallas.sell.controls.tiketbriefview.OnClickTicketListener;
import icg.telecomanda.pantallas.sell.controls.tiketbriefview.TicketBriefView;
import icg.telecomanda.pantallas.sell.layout.ISellLayoutController;
import icg.telecomanda.pantallas.simpleprompt.SimplePrompt;
import icg.telecomanda.pantallas.tables.tableswitch.TableSwitch;
import icg.telecomanda.pantallas.tableswitch.TableswitchActivity;
import icg.telecomanda.pantallas.ticketstep.TicketStepActivity;
import icg.telecomanda.pantallas.tiposervicio.TipoServicioActivity;
import icg.telecomanda.pantallas.total.TotalActivity;
import icg.telecomanda.pantallas.updatesell.UpdateSellActivity;
import icg.telecomanda.tefs.baxi.BaxiController;
import icg.telecomanda.tefs.baxi.TefBaxi;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SellActivity extends TelecomandaActivity implements OnCommandListener, OnClickTicketListener, OnButtonSelectorMinutaListener, OnSoftKeyClickedListener{

	@Inject private ISellController controller;
	@Inject private ISellLayoutController layoutController;
	@Inject private TicketLineStack stack;
	@Inject private TableSwitch tableSwitch;
	@Inject private IMotivosDtoModel motivosDtoModel;
	@Inject private TefBaxi tefBaxi;
	@Inject private Robot robot;
	@Inject private TelecomandaConfig configTelecomanda;
	@Inject private IRoomModel roomModel;
	
	private static final int REQUEST_TOTAL = 120;
	private static final int REQUEST_CHARGE_ROOM = 121;
	private static final int REQUEST_MODIFIERS = 122;
	private static final int REQUEST_REGIMENHOTEL = 123;
	private static final int REQUEST_CHARGE_SALON = 124;
	private static final int REQUEST_INVITE = 125;
	private static final int REQUEST_CHANGE_ORDER = 126;
	private static final int REQUEST_CHANGE_IDPRICELIST = 127;
	private static final int REQUEST_LOYALTY_CARD = 128;
	private static final int REQUEST_DTO_TOTAL = 129;
	private static final int REQUEST_MOTIVOSDTO = 130;
	private static final int REQUEST_CUPONES = 131;
	private static final int REQUEST_ORDERSERVER = 132;
	private static final int REQUEST_ALIAS = 133;
	private static final int REQUEST_SIHOT = 134;
	private static final int REQUEST_SIHOT_INFO = 135;
	private static final int REQUEST_ACCOUNTPAYMENTS = 136;
	private static final int REQUEST_LISTA_ARTICULOS = 137;
	private static final int REQUEST_MENSAJES_COCINA = 138;
	private static final int REQUEST_INFO_ARTICULO = 139;
	private static final int REQUEST_ALIAS_MESA = 140;
	private static final int REQUEST_TIPO_SERVICIO = 141;
	private static final int REQUEST_FIJAR_ORDEN = 142;
	private static final int REQUEST_ART_ESPECIALES = 143;
	private static final int REQUEST_APP_EXT_PRINT = 144;
	
	
	private int idRateOld;
	private NumericKeyBoardSell keyboard;
	private SellMainMenu menu;
	private SelectorMinuta selectorMinuta;
	private Products products;
	private TicketBriefView ticketBriefView;
	private EditText eBusquedaArticulo;
	private Activity context;
	private boolean loaded;
	private boolean fraccionando;
	private int iRoom;
	private int iIdTable;
	private String sRoomName;
	private String sSellerName;
	private Panel panelInfo;
	private TableId tableId;
	
	private int idRoom;
	private int idTable;
	
	private boolean SalirActividad;
	
	private static final String ROOM = "SALA";
	private static final String TABLE = "MESA";
	private static final String ROOM_NAME = "NOMBRESALA";
	private static final String SELLER_NAME = "NOMBREVENDEDOR";
	private static final String DEFAULT_GUESTS = "COMENSALES_POR_DEFECTO";
	private static final String REPVENTAAUTO = "REPETIR_VENTA_AUTO";
	
	private PrintDesign designSubtotal = null;
	
	private Timer timeout;
	
	// Asks the server, while this screen shows, whether another terminal wants the table.
	private Timer lockRequests;
	
	private View.OnTouchListener timeoutActivity;
	
	BroadcastReceiver broadcastReceiver = null;
	boolean isRegisteredBroadcastReceiver = false;
	
	private boolean fromTimeout = false;
	
	private NumericKeyboardLinealAlpha keyboardRef;

	private Operations actualOperation;
	
	private OnShowErrorListener showErrorTimeout;
	
	private PowerManager powerManager;
	
	IntentFilter intentFilterACSD;
	final String SYSTEM_DIALOG_REASON_KEY = "reason";
	final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private boolean bSystemButton = false;
	
	private boolean moreOptions;
	
	private boolean request = false;
	private boolean bFromInit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);		
		this.overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		
		Progress.showText(Messages.messages.getString("Cargando"));
		
		this.context = this;
		this.loaded = false;
		setFraccionando(false);
		SalirActividad = false;
		
		Bundle extras = getIntent().getExtras();
		this.iRoom = extras.getInt(ROOM);
		this.iIdTable = extras.getInt(TABLE);
		this.sRoomName = extras.getString(ROOM_NAME);
		this.sSellerName = extras.getString(SELLER_NAME);
		boolean bRepetirVentaAuto = extras.getBoolean(REPVENTAAUTO);
		
		this.tableId = new TableId(this.iRoom, this.iIdTable);
	
		this.idRoom = this.iRoom;
		this.idTable = this.iIdTable;
		this.idCustomer = 0;
		
		if(controller.getTicket() != null)
			this.idCustomer = controller.getTicket().getId().getClientId();
		
		this.request = false;
		
		this.bFromInit = false;
	
		powerManager =(PowerManager) getSystemService(Context.POWER_SERVICE);
		
		
		controller.addOnErrorSellEventInit(new IOnValueEventListener<String>(){
			@Override
			public void onEvent(final String value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if (loaded) return;
						Progress.dismiss();
						setFraccionando(false);
						designSubtotal = null;
						ShowError.setOnShowErrorListener(new OnShowErrorListener(){
							@Override
							public void OnShowErrorClosed() {
								ShowError.setOnShowErrorListener(null);
								
								switchAllControls(true);							
								
								setResult(-1);
								finish();
								overridePendingTransition(R.anim.stay, R.anim.zoom_out);
							}});
						timeout.cancel();						
						ShowError.ShowMsgError(SellActivity.this, value);
					}});
			}});

		this.controller.setOnLoaded(tableId, sSellerName, new Runnable(){
			@Override
			public void run() {
				onLoaded(true, bRepetirVentaAuto);
			}});
		
		this.controller.addOnReloadTickets(new IOnValueEventListener<Exception>(){			
			@Override
			public void onEvent(Exception e) {				
				if(controller.getTicket() != null)					
					controller.updateTicketBrief(true);
				
				Progress.dismiss();
				
				if(e != null && e.getMessage() != null && !e.getMessage().trim().isEmpty())
					ShowError.ShowMsgError(context, e.getMessage());
			}});
	
		timeout = new Timer();
		
		timeoutActivity = new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disparamos un evento de movimiento
				v.performClick();
				controlTimeoutInactivity();				
				return false;
			}
		};			
		
		intentFilterACSD = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		
	    broadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {	        	
	        	if(bSystemButton)	        		
		        	return;
	        	
	            String action = intent.getAction();
	            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {	                
	                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
	                if (reason != null) {
	                	if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {	                		
	                		bSystemButton = true;
	                		updateSellScreenLock(true);  
	                	}
	                	else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
	                		bSystemButton = true;	                		
	                		updateSellScreenLock(true);
	                	}
	                }
	            }
	        }
	    };

	    registerReceiver(broadcastReceiver, intentFilterACSD);

	    isRegisteredBroadcastReceiver = true;
	}
	

	public void onLoaded(boolean isFirstTime, final boolean bRepetirVentaAuto) {	
		runOnUiThread(new Runnable(){
			@Override
			public void run() {						
				try{
					if (loaded) return;	

					loaded = true;
					
					if (isFirstTime) {
						createContent();
						registerEvents();
						
						if(bRepetirVentaAuto) {
							//Hay que movernos a la última minuta y si luego hay líneas crear nueva minuta para luego seguir vendiendo en ella
							controller.moveLastTicket();
							if(controller.getTicket().getLineas().size() > 0) {
								controller.addNuevaMinuta();
								controller.moveLastTicket();
							}
						}
					}
						
					selectorMinuta.setNumMinutaActual(controller.getNumActualTicket() + 1);
					selectorMinuta.setNumMinutasTotal(controller.getNumTotalTickets());
					
					if (controller.getTicket().getId().getTableId().getTableNumber() == 0 && controller.getTicket().getId().getTableId().getRoomId() == 0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context, 2);
						builder.setTitle(Messages.messages.getString("Error"));
						builder.setMessage(Messages.messages.getString("SeleccionarMesa"));
						builder.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Progress.dismiss();
								finish();
								overridePendingTransition(R.anim.stay, R.anim.zoom_out);
							}
						});
						builder.show();
					}
	
					updatePanelInfo();	
					
					applyLayout();
			
					if (!controller.hasToAskForGuests() && isFirstTime) {
						controller.setGuests(context.getIntent().getExtras().getInt(DEFAULT_GUESTS));
					}
											
					if (controller.hasToAskExtraParameters() && isFirstTime) {
						applyLayout();						
						// Se van pidiendo los parámetros extra
						// antes de inicializar
						if (controller.hasToAskForCustomer())
							toPerform.add(new Runnable(){
								@Override
								public void run() {
									robot.request(CustomerActivity.class, new IOnActivityResponseListener(){
										@Override
										public void onActivityResponse(int result, Intent data) {										
											if (result == 0) {												
												Progress.showMessage("CambiandoCliente");
												Customer c = (Customer) data.getExtras().getSerializable("CLIENTE");
												idRateOld = controller.getTicket().getHeader().getSaleRate().getRateId();
												controller.setCustomer(c);
												next(isFirstTime, true);
											} else {
												designSubtotal = null;
												finish();
												overridePendingTransition(R.anim.stay, R.anim.zoom_out);
											}
										}});							
								}});
					
					
						if(controller.hasToAskForGuests()  && isFirstTime) {
							toPerform.add(new Runnable(){
								@Override
								public void run() {
									int defaultGuests = getIntent().getExtras().getInt(DEFAULT_GUESTS);
									
									Log.i("Telecomanda", "Pidiendo comensales");
									timeout.cancel();
									
									NaturalPrompt.ask(Messages.messages.getString("AskGuests"), defaultGuests, configTelecomanda.getTerminalTypeSettings().getAskMaxNumberGuests(), configTelecomanda.getTerminalTypeSettings().getAskMinNumberGuests(), new NaturalPrompt.INaturalPromptResult(){											
										@Override
										public void onResult(int value) {												
											controller.setGuests(value);
											next(isFirstTime,true);
											controlTimeoutInactivity();
										}									
										
										@Override
										public void onCanceled(){
											Progress.dismiss();	
											finish();
											overridePendingTransition(R.anim.stay, R.anim.zoom_out);
											controlTimeoutInactivity();
										}
									});									
									next(isFirstTime,false);
						}});}
								
						next(isFirstTime, !controller.hasToAskForGuests());

					} else {
						onInitialized(isFirstTime, true);

						Progress.dismiss();	
						controlTimeoutInactivity();
					}
				}
				catch(Exception e){
					Progress.dismiss();	
					timeout.cancel();	
					ShowError.setOnShowErrorListener(showErrorTimeout);
					ShowError.ShowMsgError(context, e.getMessage());					
				}}});
	}	
	
	final List<Runnable> toPerform = new ArrayList<Runnable>();
	private void next(final boolean isFirstTime, boolean needsInit){
		if (toPerform.isEmpty()) {
			onInitialized(isFirstTime, needsInit);
		} else {						
			toPerform.remove(0).run();
		}		
	}
	
		private void onInitialized(final boolean isFirstTime, boolean needsInit) {			
			try {				
				if (needsInit) {				
					controller.initTicket(isFirstTime);
					regimenHotelSolicitarHabitacion();
				}
				else {
					updateTotalButtons();
				
					if (isFirstTime) {
						products.postDelayed(new UiRunnable(){
							@Override
							public void uiRun() {							
								if(products != null)
									products.reloadProducts("");
							}}, 700);
					}
					controller.updateTicketBrief(true);
					// Comprobamos qué artículos no tienen stock, para deshabilitarlos
					controller.updateArticulosSinStockAsync();
				}
			} finally {
				Progress.dismiss();				
				
			}
		}
	
		private void updateTotalButtons(){			
			menu.setButtonEnabled(4, controller.isTotalEnabled());
			menu.setButtonEnabled(6, controller.isTotalEnabled());
			menu.setButtonEnabled(9, controller.isTotalEnabled() && !controller.isLastLineaEnviada());					
			menu.setButtonEnabled(5, controller.isTotalEnabled() && !controller.isLastLineaEnviada());
			menu.setButtonEnabled(15, controller.isTotalEnabled() && !controller.isLastLineaEnviada());					
			
			menu.setButtonEnabled(19, controller.isTotalEnabled());			
			menu.setButtonEnabled(28,  controller.isTotalEnabled()  || controller.getNumTotalTickets() > 1);	
			
			menu.setButtonEnabled(22, menu.getFijarOrden() || (controller.getCurrentTicketBrief() != null) && controller.getCurrentTicketBrief().getUnits() > 0 && controller.getCurrentTicketBrief().getItemLabel().equalsIgnoreCase(""));			
			
			menu.setButtonEnabled(23, controller.isTotalEnabled() && !controller.isLastLineaEnviada());
			menu.setButtonEnabled(29, controller.isTotalEnabled());		
			menu.setButtonEnabled(33, controller.getTicket().getLineas().size() > 0 && !controller.onlyAssociatedRoom());
		}
	
	private void createContent() {				
		menu = new SellMainMenu(this, null);		
		addView(menu);
		
		keyboard = new NumericKeyBoardSell(this, null);
		addView(keyboard);
		
		if(configTelecomanda.getVenderConRefs()) {
			keyboardRef = new NumericKeyboardLinealAlpha(this, null);
			addView(keyboardRef);				
		}
		
		products = new Products();
		addView(products);
		
		ticketBriefView = new TicketBriefView(this);		
		addView(ticketBriefView);		
		
		selectorMinuta = new SelectorMinuta(this, null);
		addView(selectorMinuta);
		
		panelInfo = new Panel(this, null);
		addView(panelInfo);		
		
		eBusquedaArticulo = new EditText(this, null);
		addView(eBusquedaArticulo);
	}	
	
	private void registerEvents()	{
		keyboard.setOnSoftKeyClickedListener(this);
		
		if(configTelecomanda.getVenderConRefs())
			keyboardRef.setOnSoftKeyClickedListener(this);
		
		menu.setOnCommandListener(this);								
		ticketBriefView.setOnClickTicketListener(this);
		selectorMinuta.setOnButtonSelectorMinutaListener(this);
		
		products.addOnStart(new IOnValueEventListener<Products>() {
			@Override
			public void onEvent(Products products) {
				switchAllControls(false);
			}
		});
		
		products.addOnFinish(new IOnValueEventListener<Products>() {			
			@Override
			public void onEvent(Products products) {				
				switchAllControls(true);
			}
		});
		
		products.addOnAction(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {
				controlTimeoutInactivity();
			}});
		
		//Campo de búsqueda de artículo 
		eBusquedaArticulo.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (!eBusquedaArticulo.isEnabled())
		            return false;
				
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(eBusquedaArticulo.getWindowToken(), 0);
		        }

				return false;
			}});
		
		eBusquedaArticulo.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {				
				controller.filterProducts(s.toString());
				products.reloadProducts(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}});
		
		controller.addOnSearchProductEventListener(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						eBusquedaArticulo.requestFocus();
						eBusquedaArticulo.setText("");
						
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(eBusquedaArticulo, 0);						
					}});
			}});
		
		controller.addOnErrorSellEventInit(new IOnValueEventListener<String>(){
			@Override
			public void onEvent(final String value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Progress.dismiss();
						setFraccionando(false);
						designSubtotal = null;
						ShowError.setOnShowErrorListener(new OnShowErrorListener(){
							@Override
							public void OnShowErrorClosed() {
								ShowError.setOnShowErrorListener(null);
								
								switchAllControls(true);							
								
								setResult(-1);
								finish();
								overridePendingTransition(R.anim.stay, R.anim.zoom_out);
							}});
						timeout.cancel();						
						ShowError.ShowMsgError(SellActivity.this, value);
					}});
			}});

		
		controller.addOnErrorSellEvent(new IOnValueEventListener<String>(){
			@Override
			public void onEvent(final String value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Progress.dismiss();
						setFraccionando(false);
						designSubtotal = null;
						ShowError.setOnShowErrorListener(new OnShowErrorListener(){
							@Override
							public void OnShowErrorClosed() {							
								//Para terminar
								if(SalirActividad) {								
									finish();
									overridePendingTransition(R.anim.stay, R.anim.zoom_out);
								}
							}});
						
						ShowError.setOnShowErrorListener(new OnShowErrorListener(){
							@Override
							public void OnShowErrorClosed() {							
								switchAllControls(true);
								controlTimeoutInactivity();
							}});
						timeout.cancel();						
						ShowError.ShowMsgError(SellActivity.this, value);
					}});
			}});
		
		controller.addOnWarningSellEvent(new IOnValueEventListener<String>(){
			@Override
			public void onEvent(final String value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Progress.dismiss();
						setFraccionando(false);
						designSubtotal = null;
						ShowError.setOnShowErrorListener(new OnShowErrorListener(){
							@Override
							public void OnShowErrorClosed() {							
								//Para terminar
								if(SalirActividad) {								
									finish();
									overridePendingTransition(R.anim.stay, R.anim.zoom_out);
								}
							}});
						ShowError.setOnShowErrorListener(null);
						ShowError.setOnShowErrorListener(new OnShowErrorListener(){
							@Override
							public void OnShowErrorClosed() {
								switchAllControls(true);
								controlTimeoutInactivity();
							}});
						timeout.cancel();
						ShowError.ShowMsgWarning(SellActivity.this, Messages.messages.getString("Atencion"), value);
					}});
			}});

		controller.addOnMinutaSended(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {							
						if (fraccionando){							
								setFraccionando(false);
								
								tableSwitch.setFirstTableId(controller.getTicket().getId().getTableId());
								tableSwitch.setSecondTableId(controller.getTicket().getId().getTableId());
								
								TableswitchActivity.request(tableSwitch.getFirstTableId(), tableSwitch.getSecondTableId(), true);
						}	
						else
						{
							Progress.dismiss();
							
							setFraccionando(false);
							
							Intent intent = new Intent();
							intent.putExtra("TIMEOUT", fromTimeout);
							respond(1, intent);							
							overridePendingTransition(R.anim.stay, R.anim.zoom_out);
							switchAllControls(true);
						}
					}});
			}});
		

		controller.addOnRequestDesignListener(new IOnValueEventListener<Void>(){		
			@Override
			public void onEvent(Void value) {			
				DissenysActivity.request(DissenysActivity.REQUEST_DISSENYS,controller.getTicket().getHeader().getSaleRate().isTaxIncluded(), false, false, false);							
			}});
	
		controller.addOnSubtotalFinishEventListener(new IOnValueEventListener<Void>(){		
			@Override
			public void onEvent(Void value) {						
				runOnUiThread(new Runnable(){
					@Override
					public void run() {							
						designSubtotal = null;
						Progress.dismiss();						
						finish();
						overridePendingTransition(R.anim.stay, R.anim.zoom_out);
					}});				
			}});
		
		controller.addOnPrintBaxi(new IOnValueEventListener<String>(){		
			@Override
			public void onEvent(final String value) {						
				runOnUiThread(new Runnable(){
					@Override
					public void run() {			
						if(value.trim().length() == 0 || value.equalsIgnoreCase("valueType{}"))
							return;
						
						Currency currency = new Currency();
						BaxiController.clickedSendJson(tefBaxi.generarJSON(value, currency));
					}});				
			}});
		
				
		controller.addOnChangeClientFinishEventListener(new IOnValueEventListener<Integer>(){
			@Override
			public void onEvent(final Integer idRate) {				
				runOnUiThread(new Runnable(){
					public void run() {						
						updatePanelInfo();						
						Progress.dismiss();						
						
						if ((idRate > 0) && (idRate != idRateOld)) {							
							AlertDialog.Builder builder = new AlertDialog.Builder(context,2);
							builder.setTitle(Messages.messages.getString("Confirmacion"));
							builder.setMessage(Messages.messages.getString("DeseaAplicarTarifaCliente"));
							builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {									
									Progress.showText(Messages.messages.getString("Enviando") + "...");
									controller.setIdRate(idRate, false);
									
									if(controller.getTicket().getLineas().size() == 0) {
										controller.getTicket().getHeader().SetSaleRate(idRate);
										onInitialized(true, false);										
									}
									else
										controller.updateTicketBrief(true);									
								}});
							
							builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {									
								}});
							builder.show();
						}
						
						if(designSubtotal != null) {
							Progress.showText(Messages.messages.getString("Enviando") + "...");
							controller.subtotal(controller.getTicket(), designSubtotal, controller.isActualSubtotalN(), null);
						}
					}});
			}});
	
		controller.addOnAskClientEventListener(new IOnValueEventListener<PrintDesign>(){
			@Override
			public void onEvent(PrintDesign design) {
				designSubtotal = design;
			    CustomerActivity.navigate(SellActivity.this, 20);
			}});
		
		
		controller.addOnUpdatedTicketBriefListener(new IOnValueEventListener<TicketBrief>(){
			@Override
			public void onEvent(TicketBrief ticketBrief) {
				updateTotalButtons();				
			}});
		
		controller.addOnOperationFinishEvent(new IOnValueEventListener<Boolean>(){
			@Override
			public void onEvent(final Boolean bFinish) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {						
						Progress.dismiss();
						switchAllControls(true);
						
						if(bFinish != null && bFinish)
							onCommand(null, 3);
					}});				
			}});
	
		controller.addOnAskFreePriceEventListener(new IOnValueEventListener<TicketLine>(){
			@Override
			public void onEvent(TicketLine ticketLine) {
				doAskFreePrice(ticketLine);
			}});
		
		controller.addOnAskWeightEventListener(new IOnValueEventListener<TicketLine>(){
			@Override
			public void onEvent(TicketLine ticketLine) {
				doAskWeight(ticketLine);
			}});
		

		controller.addOnChangeIdRateFinisEventListener(new IOnValueEventListener<Boolean>(){
			@Override
			public void onEvent(final Boolean bHaCambiadoTarifa) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {						
						if(bHaCambiadoTarifa)
							products.reloadProducts("");
	
						updatePanelInfo();
						
						ticketBriefView.refreshDrawableState();
						controller.updateTicketBrief(true);
		
						Progress.dismiss();
					}});
			}});	
		
		controller.addOnComprobarStockArticuloEventListener(new IOnValueEventListener<ProductAddLinea>(){
			@Override
			public void onEvent(final ProductAddLinea line) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						products.showComprobrarArticulo(line);
					}});
			}});
		
		controller.addOnClearSelectorMinutaListener(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(configTelecomanda.getVenderConRefs())
							selectorMinuta.Clear();
					}});
			}});
		
		controller.addOnMostrarProgresoListener(new IOnValueEventListener<Boolean>(){
			@Override
			public void onEvent(Boolean bMostrar) {				
				if(bMostrar)
					Progress.showMessage("Cargando");
				else
					Progress.dismiss();				
			}});
		
		controller.addOncheckForNextStepEvent(new IOnValueEventListener<SellController.checkNextModifier>(){
			@Override
			public void onEvent(SellController.checkNextModifier cNm) {					
					checkForNextStep(cNm.path, cNm.line, cNm.resetUnits, false);							
			}});
	
		controller.addOnChangeLoyaltyCardFinisEventListener(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						updatePanelInfo();
						
						ticketBriefView.refreshDrawableState();
						controller.updateTicketBrief(true);
		
						Progress.dismiss();							
					}});				
			}});
		
		controller.addOnInitTicketEvent(new IOnValueEventListener<SellController.DataInitTicket>(){
			@Override
			public void onEvent(SellController.DataInitTicket dit) {
				defaultTicket = dit.defaults;
				
				if(defaultTicket != null)
				{
					checkDefaults();
				}
				else
				{
					Progress.dismiss();
					onInitialized(dit.isFirstTime, false);
				}
			}});
		
		controller.addOnArticuloConAvisoListener(new IOnValueEventListener<Boolean>(){
			@Override
			public void onEvent(Boolean articuloConAviso) {
				products.setArticuloConAviso(articuloConAviso);
			}});
		
		controller.addOnVenderArticuloSinImpuestosListener(new IOnValueEventListener<ProductAddLinea>(){
			@Override
			public void onEvent(ProductAddLinea line) {
				products.VenderSinImpuestos(line, true);
			}});
		
		controller.addOnInventBeforeFirstSellListener(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {
				switch(actualOperation)
				{
					case Total:						
						if(!controller.isMultyTicket() || (controller.isMultyTicket() && controller.sendMinuta()))
							TotalActivity.navigate(context, controller.getTicket(), REQUEST_TOTAL);
						else
							switchAllControls(true);
						break;
					case Subtotal:												
						Progress.showText(Messages.messages.getString("Enviando"));														
						controller.subtotal(controller.getTicket(), null, false, null);																																							
						break;
					case SubtotalN:												
						Progress.showText(Messages.messages.getString("Enviando"));														
						controller.subtotal(controller.getTicket(), null, true, null);																												
						break;					
				}
			}});
		
		controller.addOnAplicarCuponesFinishEventListener(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Progress.dismiss();
					}});
			}});
		
		controller.addOnOrderServerFinishEventListener(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						updatePanelInfo();
						
						ticketBriefView.refreshDrawableState();
						controller.updateTicketBrief(true);
		
						Progress.dismiss();
					}});
			}});
		
		controller.addOnFinishEventListener(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Progress.dismiss();
						switchAllControls(true);		
					}});				
			}});
		
		controller.addOnRegimenHotel(new IOnValueEventListener<Boolean>(){
			@Override
			public void onEvent(final Boolean bConHabitacion) {				
				runOnUiThread(new Runnable(){
					@Override
					public void run() {				
						Progress.dismiss();							
						
						int iNumHab = 0;
						TicketLine associatedRoom = controller.getTicket().getAssociatedRoom();
						  
						if(associatedRoom != null)
							iNumHab = Integer.valueOf(associatedRoom.getProduct().getDescription());
						  
						RegimenHotelActivity.navigate(context, REQUEST_REGIMENHOTEL, bConHabitacion, configTelecomanda.getTerminalTypeSettings().isSolicitarNumHabitacionMesa(), iNumHab, false);
					}});			
			}});
		
		controller.addOnRegimenHotelFormaPago(new IOnValueEventListener<Integer>(){
			@Override
			public void onEvent(Integer codFormaPago) {				
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Progress.dismiss();
						codFormaPagoEnlace = codFormaPago;
						ChargeRoomSihotActivity.navigate(context, REQUEST_SIHOT);
					}});	
			}});
	
		controller.addOnEnlaceRegimenHotel(new IOnValueEventListener<InfoHabSihot>(){
			@Override
			public void onEvent(final InfoHabSihot infoHabSihot) {				
				runOnUiThread(new Runnable(){
					@Override
					public void run() {				
						Progress.dismiss();							
						ChargeRoomSihotActivity.navigate(context, REQUEST_SIHOT_INFO, infoHabSihot, true);
					}});	
			}});
	
		controller.addOnSelectAccountPayments(new IOnValueEventListener<AccountSubtotal>(){
			@Override
			public void onEvent(final AccountSubtotal accountSubtotal) {				
				runOnUiThread(new Runnable(){
					@Override
					public void run() {				
						Progress.dismiss();							
						AccountPaymentsActivity.navigate(context, accountSubtotal.getAccountPayments(), REQUEST_ACCOUNTPAYMENTS, accountSubtotal);
					}});				
			}});
		
		controller.addOnTimeoutActivity(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {				
				runOnUiThread(new Runnable(){
					@Override
					public void run() {						
											
					}});			
			}});
		
		if(menu != null)
			menu.setOnTouchListener(timeoutActivity);		
		if(keyboard != null)
			keyboard.setOnTouchListener(timeoutActivity);
		if(keyboardRef != null)
			keyboardRef.setOnTouchListener(timeoutActivity);
		if(products != null)
			products.setOnTouchListener(timeoutActivity);		
		if(ticketBriefView != null)
			ticketBriefView.setOnTouchListener(timeoutActivity);
		if(selectorMinuta != null)
			selectorMinuta.setOnTouchListener(timeoutActivity);
		if(panelInfo != null)
			panelInfo.setOnTouchListener(timeoutActivity);
		if(eBusquedaArticulo != null) {
			eBusquedaArticulo.setOnTouchListener(timeoutActivity);
			eBusquedaArticulo.setOnEditorActionListener(new TextView.OnEditorActionListener(){

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					v.performClick();
					controlTimeoutInactivity();
					return false;
				}});
		}
		
		showErrorTimeout  = new OnShowErrorListener() {
			@Override
			public void OnShowErrorClosed() {
				ShowError.setOnShowErrorListener(null);
				controlTimeoutInactivity();	
			}
		};	
		
		controller.addOnReintentarImpresionNota(new IOnValueEventListener<ImpresionNota>(){
			@Override
			public void onEvent(final ImpresionNota value) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {						
						reintentarImpresionNota(value);
					}});				
			}});
		
		controller.addOnSelectionEvent(new IOnValueEventListener<Product>(){
			@Override
			public void onEvent(Product product) {				
				showProductInfo(product);								
			}});
		
		controller.addOnRequestCommentEventListener(new IOnValueEventListener<TicketLine>(){
			@Override
			public void onEvent(TicketLine ticketLine) {				
				doRequestComment(ticketLine);								
			}});
		
		controller.addOnFinishAddLine(new IOnValueEventListener<Void>(){
			@Override
			public void onEvent(Void value) {
					defaultTicket.remove(0);
					checkDefaults();							
			}});
			
		controller.addOnControlarUnidadesEventListener(new IOnValueEventListener<TicketLine>(){
			@Override
			public void onEvent(TicketLine ticketLine) {
				Progress.showMessage("Cargando");
				
				controller.controlarUnidades(ticketLine, controller.getUnitsAdd(), EControlUnidadesType.ADDUNIDADES);
			}});		
			
		controller.addOnControlUnidadesFinishEventListener(new IOnValueEventListener<TicketLine>(){
			@Override
			public void onEvent(TicketLine ticketLine) {
				Progress.dismiss();
				controller.afterControlUnidades(ticketLine);
			}});					
			
		controller.addOnShowProgressEventListener(new IOnValueEventListener<String>(){
			@Override
			public void onEvent(String value) {				
				Progress.showMessage(value);
			}});				
	}
	
	private void doAskFreePrice(final TicketLine ticketLine){
	    timeout.cancel();
		DoublePrompt.ask(Messages.messages.getString("Precio"), ticketLine.getProduct().getMinPrice().doubleValue(), new DoublePrompt.IDoublePromptResult() {
			@Override
			public void onCanceled(){
			    super.onCanceled();
			    controller.CancelLastEntry();			    
			    controlTimeoutInactivity();
			}
			
			@Override
			public void onResult(double price) {				
				//Comprobar que el precio introducido no es 0
				if(configTelecomanda.getTerminalTypeSettings().isNoSellingPrice0() && DoubleUtils.isZero(price))
				{
					ShowError.setOnShowErrorListener(showErrorTimeout);
					timeout.cancel();	
					ShowError.ShowMsgWarning(SellActivity.this, Messages.messages.getString("Atencion"), Messages.messages.getString("NoPermiteVenderPrecio0"));
				    super.onCanceled();		
				    controller.CancelLastEntry();
				    return;
				}
				
				if(!(price >= ticketLine.getProduct().getMinPrice().doubleValue() && price <= ticketLine.getProduct().getMaxPrice().doubleValue()) &&
					!(ticketLine.getProduct().getMinPrice().doubleValue() == 0 && ticketLine.getProduct().getMaxPrice().doubleValue() == 0))
					doAskFreePrice(ticketLine);
				else{
					ticketLine.getProduct().setPrice(new Amount(price, controller.getMonedas().getMainCurrency()));
					ticketLine.changePrice(ticketLine.getProduct().getPrice());
					
					if (ticketLine.getProduct().isByWeight())
						doAskWeight(ticketLine);
					else if (ticketLine.getProduct().isRequestComment()) {
						doRequestComment(ticketLine);
					}
					else{
						controller.addTicketLine(ticketLine, false, false, false, true, false, true);
						controlTimeoutInactivity();
					}
				}						
			}
		});
	}	
	
	private void doAskWeight(final TicketLine ticketLine){
		timeout.cancel();
		DoublePrompt.ask(Messages.messages.getString("Peso"), 0.0, new DoublePrompt.IDoublePromptResult() {
			@Override
			public void onCanceled(){
				super.onCanceled();
				controller.CancelLastEntry();
				controlTimeoutInactivity();
			}
			
			@Override
			public void onResult(double units) {
				ticketLine.setUnits(units, 1.0, 1);				
				controller.setUnitsAdd(units);
				ticketLine.setIsCalcIncPrecioUds(configTelecomanda.getTerminalTypeSettings().isCalcIncPrecioUds());
				
				if (ticketLine.getProduct().isRequestComment())
					doRequestComment(ticketLine);
				else{
					controller.addTicketLine(ticketLine, false, false, false, true, false, true);
					controlTimeoutInactivity();
				}
			}
		});
	}
	
	private void doRequestComment(final TicketLine ticketLine) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this,2);

		builder.setTitle(Messages.messages.getString("IntroduzcaComentario"));

		final EditText input = new EditText(this, null);

		input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(35)});
		
		input.setTextColor(Color.WHITE);
		input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		builder.setView(input);

		builder.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int whichButton) {
				String comentario = input.getText().toString();

				if (!comentario.trim().equalsIgnoreCase("")) {
					Comment comment = new Comment();
					comment.setCodComment(0);
					comment.setDescription(comentario);
					comment.setSelected(true);

					ticketLine.getComentarios().add(comment);
				}

				controller.addTicketLine(ticketLine, false, false, false, false, false, true);
				controlTimeoutInactivity();
				
				switchAllControls(true);
			}
		});
		
		builder.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,	int whichButton) {								
				
				controller.addTicketLine(ticketLine, false, false, false, false, false, true);
				controlTimeoutInactivity();
				
				switchAllControls(true);
			}
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				controller.addTicketLine(ticketLine, false, false, false, false, false, true);
				controlTimeoutInactivity();
				
				switchAllControls(true);
			}});
		
		AlertDialog dialog = builder.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}
	
	@Override
	protected void layout() {
		boolean isMultyTicket = controller.isMultyTicket();
		layoutController.lay(menu);
		layoutController.lay(keyboard);
		if(configTelecomanda.getViewVenderConRefs())
			layoutController.lay(keyboardRef);
		layoutController.lay(products);
		layoutController.lay(ticketBriefView);		
		
		if(isMultyTicket || configTelecomanda.getVenderConRefs())
			layoutController.lay(selectorMinuta);
		
		layoutController.lay(panelInfo, isMultyTicket);		
		
		layoutController.lay(eBusquedaArticulo);
		
	}
	
	private void switchAllControls(boolean state) {		
		if (menu != null) menu.setEnabled(state);		
		if (products != null) products.setEnabled(state);		
		if (ticketBriefView != null) ticketBriefView.setEnabled(state);		
		if (keyboard != null) keyboard.setEnabled(state);		
		if(configTelecomanda.getVenderConRefs())
			if (keyboardRef != null) keyboardRef.setEnabled(state);		
		if (selectorMinuta != null) selectorMinuta.setEnabled(state);	
	}	
	
	@Override
	public void onCommand(Object sender, int command) {
		
		if(controller.getDoingSelectProduct())
			return;
		
		if (!menu.isEnabled()&& sender != null)
			return;
		
		if (sender != null) switchAllControls(false);
		
		boolean hasOrder = false;
		
		switch(command) {									
		case 33: //Cambiar descripción línea
			if(controller.getTicket().getLineas().size() > 0 && !controller.onlyAssociatedRoom()) {
				TicketLine lastLinea = controller.getTicket().getLineas().get(controller.getTicket().getLineas().size() - 1);
				changeLastProductDescription(lastLinea.getProduct());
			}			
			break;			
		case 34: // Régimen hotel
			Progress.showMessage("Cargando");
			controller.checkRegimenHotel(true);
			break;			
		case 35: //Lista de Artículos
			ProductListActivity.navigate(this, REQUEST_LISTA_ARTICULOS);
			break;
		case 36: //Mensajes de cocina pendientes de linea
			Progress.showMessage("Cargando");
			MensajesCocinaActivity.navigate(context, REQUEST_MENSAJES_COCINA, controller.getTicket().getId().getTableId().getRoomId(), controller.getTicket().getId().getTableId().getTableNumber());
			break;
		case 37: //Seleccionar artículo
			setSelectEvent(true, Messages.messages.getString("SeleccionarArticulo"));
			switchAllControls(true);
			break;
		case 38: //Deseleccionar artículo
			setSelectEvent(false, "");
			switchAllControls(true);
			break;
		case 39: //Reimprimir último pedido
		{
			if(configTelecomanda.getIdImpresionCocina() <= 0)
			{
				ShowError.ShowMsgError(context, Messages.messages.getString("NoMarcharOrden"));											
				switchAllControls(true);
				return;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this,2);
			builder.setTitle(Messages.messages.getString("Confirmacion"));
			builder.setMessage(Messages.messages.getString("ConfirmarReimpresionPedido"));
			builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Progress.showMessage("Enviando");							
					controller.reimprimirPedido();							
					switchAllControls(true);
				}});
			
			builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {									
					switchAllControls(true);
				}});
			
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {					
					switchAllControls(true);
				}});
			
			AlertDialog dialog = builder.create();
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog.show();
			break;
		}
		case 40: //Alias de mesa
			DlgIntroAliasMesa.navigate(this, REQUEST_ALIAS_MESA);
			switchAllControls(true);
			break;
		case 41: //AbrirCajon			
			Progress.showMessage("Cargando");
			controller.abrirCajon();
			break;
		case 42: //Venta para llevar
			TipoServicioActivity.navigate(context, controller.getTicket(), 1, REQUEST_TIPO_SERVICIO);  
			break;
		case 43:
			TipoServicioActivity.navigate(context, controller.getTicket(), 2, REQUEST_TIPO_SERVICIO);  
			break;
		case 44: //VentaVentanilla
			TipoServicioActivity.navigate(context, controller.getTicket(), 3, REQUEST_TIPO_SERVICIO);  
			break;
		case 45: //Venta para indicar preparación
			TipoServicioActivity.navigate(context, controller.getTicket(), 4, REQUEST_TIPO_SERVICIO);  
			break;
		case 46:
			controller.pararGestionMinutosRetener();
			FijarOrdenActivity.navigate(context, controller.getTicket(), configTelecomanda.getTerminalTypeSettings().getOrdenFijarOrden1(), REQUEST_FIJAR_ORDEN);
			break;
		case 47:
			controller.pararGestionMinutosRetener();
			FijarOrdenActivity.navigate(context, controller.getTicket(), configTelecomanda.getTerminalTypeSettings().getOrdenFijarOrden2(), REQUEST_FIJAR_ORDEN);
			break;			
		case 48:
			ArtEspecialesActivity.navigate(context, REQUEST_ART_ESPECIALES);
			break;
		case 16: // Régimen hotel
			Progress.showMessage("Cargando");
			controller.checkRegimenHotel(false);
			break;
		case 13:	// Solicitar impresión de albaranes
			Progress.showText(Messages.messages.getString("Calculando"));
			controller.note();
			break;
		case 11:	// Servir
									Progress.showText(Messages.messages.getString("Calculando"));
									controller.servePrinting();
									break;
		case 12:	// Servir sin imprimir
									Progress.showText(Messages.messages.getString("Calculando"));
									controller.serveNoPrinting();
									break;
		case 14:	// Cargo a habitación
		{
							if(controller.getTicket().getLineas().size() > 0 && !controller.onlyAssociatedRoom()) {
								int iNumHab = 0;
								TicketLine associatedRoom = controller.getTicket().getAssociatedRoom();
								
								if(associatedRoom != null)
									iNumHab = Integer.valueOf(associatedRoom.getProduct().getDescription());
								
								ChargeRoomActivity.navigate(this, REQUEST_CHARGE_ROOM, controller.getTicket(), iNumHab);
							}
							else{
								ShowError.setOnShowErrorListener(new OnShowErrorListener(){
									@Override
									public void OnShowErrorClosed() {										
										switchAllControls(true);
										controlTimeoutInactivity();
									}});
								timeout.cancel();
								ShowError.ShowMsgError(this, Messages.messages.getString("OperacionNoAplicableSinLineas"));
							}
							
							break;
		}
		case 17:	// Cargo a salón
							if(controller.getTicket().getLineas().size() > 0 && !controller.onlyAssociatedRoom())
								ChargeSalonActivity.navigate(this, REQUEST_CHARGE_SALON, controller.getTicket());
							else{
								ShowError.setOnShowErrorListener(new OnShowErrorListener(){
									@Override
									public void OnShowErrorClosed() {										
										switchAllControls(true);
										controlTimeoutInactivity();
									}});
								timeout.cancel();
								ShowError.ShowMsgError(this, Messages.messages.getString("OperacionNoAplicableSinLineas"));
							}
							
							break;
		case 18:	// Invitación
							InviteActivity.navigate(this, REQUEST_INVITE);
							break;
		case 10: // Marchar orden de albaranes
						if(configTelecomanda.getIdImpresionCocina() <= 0)
						{
							ShowError.ShowMsgError(context, Messages.messages.getString("NoMarcharOrden"));											
							switchAllControls(true);
							return;
						}
	
						if(controller.sendMinuta() && controller.pararGestionMinutosRetener())
						{
							//Comprueba si hay que solicitar la orden
							int orden = controller.getNextMarcharOrden();

							if(orden != -99)
							{
								timeout.cancel();																	
								NaturalPrompt.ask(Messages.messages.getString("Orden"), orden, new NaturalPrompt.INaturalPromptResult(){											
									@Override
									public void onResult(int value) {
										Progress.showText(Messages.messages.getString("Calculando"));
										controller.marcharOrden(value);
										controller.iniciarGestionMinutosRetener();
										controlTimeoutInactivity();
									}									
									
									@Override
									public void onCanceled() {
										//Si se pulsa cancelar hay que arrancar la gestión de los minutos retenidos
										controller.iniciarGestionMinutosRetener();
										switchAllControls(true);
										controlTimeoutInactivity();
									}});
							}
							else
							{
								controller.iniciarGestionMinutosRetener();
								switchAllControls(true);
							}
						}
						break;
		case 21: //Subtotal N
			if(controller.onlyAssociatedRoom())
				switchAllControls(true);
			else
			if (configTelecomanda.getTerminalTypeSettings().isInventBeforeFirstSell())
			{
				actualOperation = Operations.SubtotalN;
				controller.checkInventarioBeforeFirstSellAsync();																				
			}
			else
			{
				Progress.showText(Messages.messages.getString("Enviando"));						
				controller.subtotal(controller.getTicket(), null, true, "");											
			}
			break;			
		case 6: // Subtotal
			if(controller.onlyAssociatedRoom())
				switchAllControls(true);
			else
			if (configTelecomanda.getTerminalTypeSettings().isInventBeforeFirstSell())
			{
				actualOperation = Operations.Subtotal;
				controller.checkInventarioBeforeFirstSellAsync();																				
			}
			else
			{
				Progress.showText(Messages.messages.getString("Enviando"));						
				controller.subtotal(controller.getTicket(), null, false, null);											
			}
			break;			
		case 4: // Total
			//Control de puedo totalizar
			if (configTelecomanda.getTerminalTypeSettings().isInventBeforeFirstSell())
			{
				actualOperation = Operations.Total;
				controller.checkInventarioBeforeFirstSellAsync();																					
			}
			else
			{				
				if(controller.PuedoTotalizar())
				{									
					if(!controller.isMultyTicket() || (controller.isMultyTicket() && controller.sendMinuta()))
						TotalActivity.navigate(this, controller.getTicket(), REQUEST_TOTAL);
					else
						switchAllControls(true);
				}
				else
					switchAllControls(true);
			}
			break;
		case 999: // Más opciones
			hasOrder = (controller.getCurrentTicketBrief() != null) && controller.getCurrentTicketBrief().getUnits() > 0 && controller.getCurrentTicketBrief().getItemLabel().equalsIgnoreCase("") || menu.getFijarOrden();
			moreOptions = true;				
			OptionsMenuActivity.ask("", new OptionsMenuActivity.IOptionsMenuPromptResult() {
				
				@Override
				public void onResult(int value) {
					moreOptions = false;
					onCommand(null, value);				
				}
				
				@Override
				public void onCanceled() {
					moreOptions = false;
					switchAllControls(true);	
					controlTimeoutInactivity();
					
					if(fromTimeout)
						onCommand(null, 3);
				}}, menu.getMasOpciones(hasOrder));
			break;
		case 3:
			Progress.showText(Messages.messages.getString("Enviando") + "...");					
			controller.sendMinutaAsync();				
			
			break;
		case 8: //Cambio de cliente
			CustomerActivity.navigate(this, 20);
			break;
		case 9: //Comentarios
			if(controller.getTicket().getLineas().size() > 0 && !controller.onlyAssociatedRoom())
			{
				if(controller.isLastLineaEnviada())
				{
					ShowError.setOnShowErrorListener(new OnShowErrorListener(){
						@Override
						public void OnShowErrorClosed() {										
							switchAllControls(true);
							controlTimeoutInactivity();
						}});
					timeout.cancel();	
					ShowError.ShowMsgError(this, Messages.messages.getString("OperacionNoAplicableALineaEnviada"));				
					return;
				}
			
				//Si hay línea seleccionada metemos comentario
				if(controller.getCurrentTicketBrief() != null)
				{
					TicketLine linea = getLastLine();
					CommentsActivity.navigate(this, CommentsActivity.REQUEST_COMMENT, linea.getComentarios());
				}else{
					switchAllControls(true);					
				}				
			}else
				switchAllControls(true);
			break;
		case 5: //Eliminando unidades seleccionadas
			controller.deleteLastUnit();
			switchAllControls(true);
			break;
		case 19: //Solicitar fraccionar
			if(controller.getTicket().getLineas().size() > 0 && !controller.onlyAssociatedRoom()) {
				Progress.showMessage("Cargando");
				setFraccionando(true);			
				controller.sendMinutaAsync();					
			}
			else
			{
				ShowError.setOnShowErrorListener(new OnShowErrorListener(){
					@Override
					public void OnShowErrorClosed() {										
						switchAllControls(true);
						controlTimeoutInactivity();
					}});
				timeout.cancel();	
				ShowError.ShowMsgError(this, Messages.messages.getString("OperacionNoAplicableSinLineas"));				
			}
			break;

		case 20:
			if(controller.getTicket().getLineas().size() > 0 && !controller.onlyAssociatedRoom())
			{
				OrderActivity.navigate(context, controller.getTicket(), REQUEST_CHANGE_ORDER);				
			}
			else
			{
				ShowError.setOnShowErrorListener(new OnShowErrorListener(){
					@Override
					public void OnShowErrorClosed() {										
						switchAllControls(true);
						controlTimeoutInactivity();
					}});
				timeout.cancel();	
				ShowError.ShowMsgError(this, Messages.messages.getString("OperacionNoAplicableSinLineas"));				
			}
			break;			
		case 15: //se ha pulsado en ir a la pantalla de Modificadores desde el botón opciones
			if(controller.getTicket().getLineas().size() > 0 && !controller.onlyAssociatedRoom()) 
			{
				if(controller.isLastLineaEnviada())
				{
					ShowError.setOnShowErrorListener(new OnShowErrorListener(){
						@Override
						public void OnShowErrorClosed() {										
							switchAllControls(true);
							controlTimeoutInactivity();
						}});
					timeout.cancel();	
					ShowError.ShowMsgError(this, Messages.messages.getString("OperacionNoAplicableALineaEnviada"));				
					return;
				}
				
				if ((controller.getCurrentTicketBrief() != null) && controller.getTicket().getLineas().size() > 0) {
					TicketLine linea = controller.getTicket().getLineas().get(controller.getTicket().getLineas().size() - 1);
					if (linea.getProduct().isMenu() ){
						doModificadores(-1);
						switchAllControls(true);
					}else{
						Product prod = controller.getTicket().getLineas().get(controller.getTicket().getLineas().size() - 1).getProduct();
						
						List<Modifier> modifiers = controller.getModifiers(prod.getProductId());
						if(modifiers.size() > 0) {
							if(!prod.hasAutoModifiers() && !prod.hasModifiersNoAuto())
							{
								GenericSelectionActivity.navigateForResult(this, REQUEST_MODIFIERS, (ArrayList) modifiers);
							}
							else
								doModificadores(-2);																	
						}
						else
							switchAllControls(true);
					}
				}else
					switchAllControls(true);				
			}else
				switchAllControls(true);
			break;
		case 22: //Fijar orden
		{
			if(controller.getCurrentTicketBrief() != null && controller.getCurrentTicketBrief().getUnits() > 0 && controller.getCurrentTicketBrief().getItemLabel().equalsIgnoreCase(""))
			{
				int iOrden = (int) controller.getCurrentTicketBrief().getUnits();
				if(iOrden > 0)
				{
					controller.setOrdenFijado(iOrden);
					updatePanelInfo();
					menu.setFijarOrden(true);
					controller.updateTicketBrief(false);
				}
			}
			else if(menu.getFijarOrden())
			{
				menu.setFijarOrden(false);
				controller.setOrdenFijado(0);
				updatePanelInfo();
				controller.updateTicketBrief(false);
			}
			
			selectorMinuta.Clear();
			updateTotalButtons();
			switchAllControls(true);
			break;
		}

		case 27: //Cambiar el número de comensales	
		{
			int i = controller.getGuests();							
			
			NaturalPrompt.ask(Messages.messages.getString("AskGuests"), i, configTelecomanda.getTerminalTypeSettings().getAskMaxNumberGuests(), configTelecomanda.getTerminalTypeSettings().getAskMinNumberGuests(), new NaturalPrompt.INaturalPromptResult(){											
				@Override
				public void onResult(int value) {
					if (controller.getGuests() != value) {
						Progress.showText(Messages.messages.getString("Enviando"));
						controller.sendGuestsAsync(value);
					} else
						switchAllControls(true);
				}									
				
				@Override
				public void onCanceled(){
					Progress.dismiss();
					switchAllControls(true);
				}
			});
			break;
		}

			/** Cambio de tarifa de la venta */
		case 24:
			PricelistActivity.navigate(context, controller.getTicket().getHeader().getSaleRate().getRateId(), REQUEST_CHANGE_IDPRICELIST);
			break;

		case 25:
			LoyaltyCardActivity.navigate(context, REQUEST_LOYALTY_CARD);
			break;
			
		case 26:
			timeout.cancel();	
				
			
			NaturalPrompt.ask(Messages.messages.getString("Posicion"), controller.getPosicionImpresionLinea(), new NaturalPrompt.INaturalPromptResult() {
				@Override
				public void onResult(int value) {
					controller.setPosicionImpresion(value);
					updatePanelInfo();
					switchAllControls(true);
					controlTimeoutInactivity();
				}
				
				@Override
				public void onCanceled(){
					switchAllControls(true);
					controlTimeoutInactivity();
				}
			}); 		
			break;
		case 29:
			if(motivosDtoModel.getMotivosDtoTotalList().isEmpty())
			{
				Progress.showMessage("Cargando");
				
				Amount totalSinDto = controller.getTotalSinDto();
				
				if(totalSinDto != null)
				{
					DescuentoActivity.navigate(this, REQUEST_DTO_TOTAL, 
												totalSinDto.doubleValue() ,
												controller.getTicket().getHeader().getDto(),
												0.0, 0.0, 
												 totalSinDto.getCurrency().getMaskWithoutInitials());
				}
			}
			else			
				MotivosDtoActivity.navigate(this, controller.getTicket().getHeader().getIdMotivoDto(), true, REQUEST_MOTIVOSDTO);
			break;
		case 30:
			CuponesActivity.navigate(context, REQUEST_CUPONES, controller.getTicket().getCupones());
			break;
		case 31:
			
			if(controller.getNumTotalTickets() > 1 || controller.getTicket().getLineas().size() > 0) {				
				Progress.showMessage("Cargando");
				if(controller.sendMinuta())
				{	
					OrderServerActivity.request(controller.getTicket().getId().getTableId(), REQUEST_ORDERSERVER);									
				}
				else
				{
					switchAllControls(true);
				}
			}
			else			
			{
				ShowError.setOnShowErrorListener(new OnShowErrorListener(){
					@Override
					public void OnShowErrorClosed() {										
						switchAllControls(true);
						controlTimeoutInactivity();
					}});
				timeout.cancel();	
				ShowError.ShowMsgError(this, Messages.messages.getString("OperacionNoAplicableSinLineas"));				
			}
			break;
		case 32:
			NFCReaderActivity.navigate(this, configTelecomanda.getTipoLecturaNFC(), REQUEST_ALIAS, false);
			switchAllControls(true);
			break;
		case 28:
					
			if(controller.getNumTotalTickets() > 1 || controller.getTicket().getLineas().size() > 0) {				
				Progress.showMessage("Cargando");					
				
				AccountsActivity.request(controller.getTicket().getId().getTableId());							
			}
			else			
			{
				ShowError.setOnShowErrorListener(new OnShowErrorListener(){
					@Override
					public void OnShowErrorClosed() {										
						switchAllControls(true);
						controlTimeoutInactivity();
					}});
				timeout.cancel();	
				ShowError.ShowMsgError(this, Messages.messages.getString("OperacionNoAplicableSinLineas"));				
			}
			break;
			
		case 23: //Comentario
			if(controller.isLastLineaEnviada())
			{
				ShowError.setOnShowErrorListener(new OnShowErrorListener(){
					@Override
					public void OnShowErrorClosed() {										
						switchAllControls(true);
						controlTimeoutInactivity();
					}});
				timeout.cancel();	
				ShowError.ShowMsgError(this, Messages.messages.getString("OperacionNoAplicableALineaEnviada"));				
				return;
			}
			
			if(!controller.onlyAssociatedRoom())
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(this,2);
				
				alert.setTitle(Messages.messages.getString("Comentario"));
				final EditText input = new EditText(this, null);		
			
				input.setTextColor(Color.WHITE);
				input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				alert.setView(input);

				alert.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int whichButton) {
						String value = input.getText().toString();							
						if (!value.equals("")) {									
							controller.addFreeComment(value);																	
						}
						
						switchAllControls(true);
					}
				});

				alert.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,	int whichButton) {
						switchAllControls(true);
					}
				});
				
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						switchAllControls(true);
					}});

				AlertDialog dialog = alert.create();
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.show();
			}else
				switchAllControls(true);
			break;
		}
	}
	
	private TicketLine getLastLine() {
		return controller.getTicket().getLineas().get(getNumLines() - 1);
	}
	
	private int getNumLines(){
		return controller.getTicket().getLineas().size();
	}

	@Override
	protected void onActivityResponse(int request, int resultCode, Intent data) {
		switch (request) {
			case 1:
				if(resultCode == -1) {
					TableId id = new TableId(iRoom, iIdTable);
					controller.loadTicketsTable(id, new UiRunnable(){
						@Override
						public void uiRun() {
							loaded = false;
							onLoaded(false, false);
						}}, false);
				}
				switchAllControls(true);
				break;
			case TableswitchActivity.REQUEST_TABLESWITCH:
				if(resultCode == -1) {
					TableId id = new TableId(iRoom, iIdTable);
					controller.loadTicketsTable(id, new UiRunnable(){
						@Override
						public void uiRun() {
							loaded = false;
							onLoaded(false, false);
						}}, true);
				}
				switchAllControls(true);
				break;
			case UpdateSellActivity.REQUEST_UPDATESELL:
				if(resultCode == 500) {
					if(controller.PuedoTotalizar())
						TotalActivity.navigate(this, controller.getTicket(), REQUEST_TOTAL);
					else
						switchAllControls(true);
				}
				
				if(resultCode == 501) {
					Progress.showText(Messages.messages.getString("Enviando") + "...");
					controller.sendMinutaAsync();
				}
				else {
					controller.updateTicketBrief(true);
					if(resultCode != 500)
						switchAllControls(true);
				}
				break;
			case DissenysActivity.REQUEST_DISSENYS:
				Progress.dismiss();
				if(resultCode == 0) {
					Progress.showText(Messages.messages.getString("Enviando"));
					PrintDesign design = (PrintDesign) data.getExtras().getSerializable("DISSENY");
					controller.subtotal(controller.getTicket(), design, controller.isActualSubtotalN(), null);
				}
				else
					switchAllControls(true);
				break;
			case REQUEST_CUPONES:
				if(resultCode == 0) {
					Progress.showText(Messages.messages.getString("Enviando") + "...");
					ActualizarCupones(data.getStringArrayListExtra("CUPONES"));	
				}
				switchAllControls(true);
				break;
			case REQUEST_APP_EXT_PRINT:
				if(resultCode == 0){
					String Source = Messages.messages.getString("ErrorDesconocido");
					if(data != null && data.hasExtra("ErrorMessage"))				
						Source = data.getExtras().getString("ErrorMessage");
					
					ImpresionNota impresionNota = new ImpresionNota();
					impresionNota.setNota(controller.getLastNote());
					impresionNota.setErrorPrint(Source);			
					reintentarImpresionNota(impresionNota);					
				}else{
					Progress.dismiss();
					switchAllControls(true);
					onCommand(null, 3);
				}
				break;
				
			case REQUEST_DTO_TOTAL:
				if(resultCode == 0) {
					
					Double dtoTotal = data.getExtras().getDouble("DTO");
					controller.changeDto(dtoTotal);
				}
				switchAllControls(true);
				break;
			case REQUEST_MOTIVOSDTO:
				if(resultCode == 0) {
					
					MotivoDto motivoDto = (MotivoDto) data.getExtras().get("MOTIVODTO");							
					motivoDto = motivosDtoModel.getMotivoDtoById(motivoDto.getIdMotivo());
					if(motivoDto != null) {
						
						if(motivoDto.isModificable()) {
							controller.changeMotivoDto(motivoDto, false);
							Amount totalSinDto = controller.getTotalSinDto();
							DescuentoActivity.navigate(this, REQUEST_DTO_TOTAL, 
														totalSinDto.doubleValue() ,
														controller.getTicket().getHeader().getDto(),
														controller.getTicket().getHeader().getCargoServArt(),
														controller.getTicket().getTotalDtoLines().doubleValue(), 
														 totalSinDto.getCurrency().getMaskWithoutInitials());							
						}
						else
							controller.changeMotivoDto(motivoDto, true);
					}
				}
				switchAllControls(true);
				break;
			case REQUEST_TOTAL:
				if(resultCode == 0) {					
					Intent intentRes = new Intent();
					boolean bEnviadoACashdro = data != null ? data.getBooleanExtra("ENVIADOACASHDRO", false) : false;
					intentRes.putExtra("ENVIADOACASHDRO", bEnviadoACashdro);
						
					setResult(0, intentRes);
					finish();
					overridePendingTransition(R.anim.stay, R.anim.zoom_out);
					switchAllControls(true);
				}else{		
					if (controller.getTicket() != null && controller.getTicket().getHeader().getId().getClientId() > 0) 							
						updatePanelInfo();	
					
					switchAllControls(true);
					
					if(data != null)
					{					
						if(data.hasExtra("MSGPLUGIN"))
						{	
							String msgPlugin = data.getStringExtra("MSGPLUGIN");
							
							if (!msgPlugin.equalsIgnoreCase(""))
								showPopupMessage(msgPlugin);
						}
						else
						if(data.hasExtra("GUIDLINEAS"))
						{
							List listaGuidsLinea = new ArrayList();
							listaGuidsLinea =(List)data.getSerializableExtra("GUIDLINEAS");
							
							controller.getTicket().actualizarGuidLineas(listaGuidsLinea );
						}
					}
				}
				break;
			case REQUEST_CHARGE_ROOM:
				if(resultCode == 0) {					
					Intent intentRes = new Intent();
					boolean bEnviadoACashdro = data != null ? data.getBooleanExtra("ENVIADOACASHDRO", false) : false;
					intentRes.putExtra("ENVIADOACASHDRO", bEnviadoACashdro);
					setResult(0, intentRes);
					finish();
					overridePendingTransition(R.anim.stay, R.anim.zoom_out);
				}
				switchAllControls(true);
				break;
			case REQUEST_MODIFIERS:
				if(resultCode == 0) {
					
					Modifier modifier = ((Modifier) data.getExtras().getSerializable("ITEM"));
					doModificadores(modifier.getModifierId());
				}
				switchAllControls(true);
				break;
			case REQUEST_REGIMENHOTEL:
				if(resultCode == 1)
				{
					int iNumHabitacion = data.getIntExtra("NUMHAB", -1);					
					if (iNumHabitacion != -1) {
						controller.addAssociatedRoom(iNumHabitacion);
						if(bFromInit)
							onCommand(null, 3);
					}
				}
				bFromInit = false;
				switchAllControls(true);
				break;
			case REQUEST_CHARGE_SALON:
				if(resultCode == 0) {
					setResult(0);					
					finish();
					overridePendingTransition(R.anim.stay, R.anim.zoom_out);
				}
				switchAllControls(true);
				break;
			case REQUEST_INVITE:
				if(resultCode == 0){					
					controller.updateTicketBrief(true);
				}
				switchAllControls(true);
				break;
			case REQUEST_CHANGE_ORDER:
				if(resultCode == 0){					
					controller.updateTicketBrief(true);				
				}
				switchAllControls(true);
				break;
				
			case 20: // Cambio de cliente
				Progress.dismiss();
				if(resultCode == 0) {
					Progress.showText(Messages.messages.getString("Enviando") + "...");
					Customer c = (Customer) data.getExtras().getSerializable("CLIENTE");							
					idRateOld = controller.getTicket().getHeader().getSaleRate().getRateId();											
					controller.setCustomer(c);
				}
				switchAllControls(true);				
				break;
			
			case CommentsActivity.REQUEST_COMMENT: // Comentarios
				if(resultCode == 0) {										
					ArrayList<Comment> listComments = (ArrayList<Comment>)data.getExtras().getSerializable("COMENTARIOS");
					if(listComments != null)
						controller.addComments(listComments, getNumLines() - 1);
				}
				switchAllControls(true);
				break;

			case REQUEST_LOYALTY_CARD:
				if(resultCode == 0) {
					idRateOld = controller.getTicket().getHeader().getSaleRate().getRateId();
					Progress.showText(Messages.messages.getString("Enviando") + "...");
					String cardID = (String) data.getExtras().getSerializable("TARJETA");
					ActualizarFidelizacion(cardID);							
				}
				switchAllControls(true);
				break;

			case REQUEST_CHANGE_IDPRICELIST:
				if(resultCode == 0){
					Progress.showText(Messages.messages.getString("Enviando") + "...");
					PricelistLine pricelistLine = (PricelistLine) data.getExtras().getSerializable("TARIFA");
					ActualizarNuevaTarifa(pricelistLine.getIdtarifa());
				}
				switchAllControls(true);
				break;
				
			case REQUEST_ORDERSERVER:
				if(resultCode == 0) {
					Progress.showText(Messages.messages.getString("Enviando"));
					boolean bNoImprimir = data.getExtras().getBoolean("NOIMPRIMIR");
					Ticket ticketOriginal = (Ticket) data.getExtras().getSerializable("TICKETORIGINAL");
					Ticket ticket = (Ticket) data.getExtras().getSerializable("TICKET");
					Ticket ticketServido = (Ticket) data.getExtras().getSerializable("TICKETSERVIDO");
					PrintDesign design = !bNoImprimir ? (PrintDesign) data.getExtras().getSerializable("DISSENY") : null;
					controller.servirOrden(ticketOriginal, ticket, ticketServido, bNoImprimir, design);
				}
				switchAllControls(true);
				break;
				
			case REQUEST_ALIAS:
				if(resultCode == 0) {
					Progress.showText(Messages.messages.getString("Enviando"));
					String nfc = data.getStringExtra("NFC");
					controller.getTicket().getHeader().setAliasEspera(nfc);
					controller.setAliasEspera();
					controlTimeoutInactivity();
				}
				else
				if(resultCode == -2) {
					ShowError.setOnShowErrorListener(showErrorTimeout);
					timeout.cancel();	
					ShowError.ShowMsgWarning(this, Messages.messages.getString("Atencion"), Messages.messages.getString("NFCDisabled"));					
				}
				else
				if(resultCode == -3) {
					ShowError.setOnShowErrorListener(showErrorTimeout);
					timeout.cancel();	
					ShowError.ShowMsgWarning(this, Messages.messages.getString("Atencion"), Messages.messages.getString("NFCNoFeature"));
				}
				
				switchAllControls(true);
				break;

			case REQUEST_ALIAS_MESA:
			    if (resultCode == 0) {
			    	String etiqueta = data.getStringExtra("VALUE");
			    	if(!etiqueta.trim().equalsIgnoreCase("")) {			    		
						controller.getTicket().getHeader().setAliasMesa(etiqueta);			    		
						Progress.showMessage("Cargando");
						controller.setAliasMesa();
			    	}
			    	
					controlTimeoutInactivity();
			    } else {			    	
			    	timeout.cancel();
			    }	
				break;
				
			case REQUEST_SIHOT:
				if(resultCode == 0) {
					Progress.showText(Messages.messages.getString("Enviando") + "...");
					String strNumHab = data.getStringExtra("NUMHAB");

					controller.loadInfoHabSihot(codFormaPagoEnlace, strNumHab);
				}else
					switchAllControls(true);
				break;
			case REQUEST_SIHOT_INFO:				
				switchAllControls(true);
				break;
			case REQUEST_ACCOUNTPAYMENTS:				
				if(resultCode == 0) {
					AccountPaymentsWrapper accountPayments = (AccountPaymentsWrapper)data.getExtras().get("ACCOUNTPAYMENTS");
					AccountSubtotal accountSubtotal = (AccountSubtotal)data.getExtras().get("ACCOUNTSUBTOTAL");
					
					controller.subtotal(accountSubtotal.getTicket(), accountSubtotal.getPrintDesign(), accountSubtotal.isbEsN(), accountPayments.toXML());
				}
				else
				if(resultCode == -2) {
					AccountSubtotal accountSubtotal = (AccountSubtotal)data.getExtras().get("ACCOUNTSUBTOTAL");

					controller.subtotal(accountSubtotal.getTicket(), accountSubtotal.getPrintDesign(), accountSubtotal.isbEsN(), "");
				}
				switchAllControls(true);
				break;
			case REQUEST_LISTA_ARTICULOS:				
				if(resultCode == 0) {
					int idProduct = data.getExtras().getInt("PRODUCT");
					try
					{
						controller.selectProductFromList(idProduct);											
					}
					catch(ConnectionException e)
					{
						ShowError.setOnShowErrorListener(showErrorTimeout);
						timeout.cancel();	
						ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), e.getMessage());
					}
					catch(Exception e)
					{
						ShowError.setOnShowErrorListener(showErrorTimeout);
						timeout.cancel();	
						ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), e.getMessage());
					}
				}
				switchAllControls(true);
				break;
				
			case REQUEST_MENSAJES_COCINA:				
				switchAllControls(true);
				break;
			case REQUEST_INFO_ARTICULO:
				Progress.dismiss();
				setSelectEvent(false, "");
				switchAllControls(true);
				break;
			case REQUEST_TIPO_SERVICIO:
				switchAllControls(true);
				break;
			case REQUEST_FIJAR_ORDEN:
				switchAllControls(true);
				break;
			case REQUEST_ART_ESPECIALES:
				switchAllControls(true);
				break;
			default:
				break;
		}
	}

	private void ActualizarFidelizacion(final String tarjeta) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
					controller.AplicarTarjetaFidelizacion(tarjeta);				
			}});
	}
	
	private void ActualizarCupones(final List<String> listaCupones) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {				
					controller.getTicket().setCupones(listaCupones);
					controller.getTicket().setCuponesModificados(true);
					Progress.dismiss();
			}});
	}
	
	private void ActualizarNuevaTarifa(final int newIdTarifa) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {	
				boolean initialize = true;
				
				if(controller.getTicket().getHeader().getSaleRate().getRateId() != newIdTarifa)
				{					
					controller.getTicket().getHeader().setSaleRateFixed(true);
					controller.setIdRate(newIdTarifa, true);
					
					if(controller.getTicket().getLineas().size() == 0)
						controller.getTicket().getHeader().SetSaleRate(newIdTarifa);
					else
						initialize = false;
					
					onInitialized(initialize, false);
				}
				else
					Progress.dismiss();
			}});
	}
	
	private void doModificadores(int modifierId) {
		Bundle extras = new Bundle();
		TicketLine line = controller.getTicket().getLineas().get(controller.getTicket().getLineas().size() - 1);
		if(line.getLastUnitsAdded() > 0)//Indicado para que la entrada sea incremental lo que se haga en modifier
		{
			controller.getTicket().getLineas().add(new TicketLine(line.getLastUnitsAdded(), line.getProduct()));
			stack.push(controller.getTicket().getLineas().get(controller.getTicket().getLineas().size() - 1));
		}
		else
			stack.push(line);
		
		extras.putSerializable("TicketStep", ETicketLineStep.MODIFIERS);
		extras.putSerializable("TicketPath", new TicketLinePath(null));
		extras.putInt("ModifierId", modifierId);
		extras.putBoolean("LoadFromLine", false);
		extras.putInt("MainTicketLines", LargeDataRequest.get().setLargeData((ArrayList<TicketLine>)controller.getTicket().getLineas()));
		extras.putInt("FixedOrder", -1);
		
		robot.request(TicketStepActivity.class, extras, new IOnActivityResponseListener(){
			@Override
			public void onActivityResponse(int resultCode, Intent data) {
				stack.pop();
				controller.updateTicketBrief(true);
				if(resultCode == -1)
				{
					if(controller.getTicket().getLineas().size() > 1)
					{
						TicketLine lineMenu = controller.getTicket().getLineas().get(controller.getTicket().getLineas().size() - 2);
						
						if(lineMenu.getLastUnitsAdded() > 0)
							lineMenu.setUnits(lineMenu.getUnits() - lineMenu.getLastUnitsAdded(), 1.0, 1);					
					}
					
					int lineasHandle = data.getExtras().getInt("MainTicketLines");
					ArrayList<TicketLine> lines = LargeDataRequest.get().getLargeData(lineasHandle);
					controller.getTicket().checkLinesToDelete(lines);						
				}
				else
				if(line.getLastUnitsAdded() > 0)
				{
					controller.getTicket().getLineas().remove(controller.getTicket().getLineas().size() - 1);
					controller.updateTicketBrief(true);
				}
				
				switchAllControls(true);				
		}});		
	}
	
	@Override
	public void OnTicketClicked() {				
		
		if(controller.getTicket().getLineas().size() > 0){
			switchAllControls(false);
				
			UpdateSellActivity.navigate(this, UpdateSellActivity.REQUEST_UPDATESELL);			
		}
	}

	@Override
	public void onButtonSelectorClicked(final ButtonSelectorMinuta button) {		
		
		switchAllControls(false);
		
		switch(button)
		{
			case btnPrior:
				controller.movePriorTicket();
				
				break;
			case btnNext:
				controller.moveNextTicket();
				break;
			case btnKeyboard:
				
				if(configTelecomanda.getVenderConRefs())
				{
					selectorMinuta.Clear();
					
					configTelecomanda.setViewVenderConRefs(!configTelecomanda.getViewVenderConRefs());
					
					keyboardRef.setVisibility(!configTelecomanda.getViewVenderConRefs() ? View.INVISIBLE : View.VISIBLE);
					
					products.reloadPagesProducts();
					
					layout();
					invalidate();
					
					products.reloadProducts("");					
				}				
				
				break;
			default:
				break;
		}
				
		selectorMinuta.setNumMinutaActual(controller.getNumActualTicket() + 1);
		selectorMinuta.setNumMinutasTotal(controller.getNumTotalTickets());
		
		controller.updateTicketBrief(true);
		
		updatePanelInfo();
		
		switchAllControls(true);
	}
	
	@Override
	public void onSoftKeyClicked(char chart) {
		if(!configTelecomanda.getVenderConRefs())
			controller.notifyUnitKeyPressed(chart);
		else
		{
			boolean isExistDecimalSeparator = false;		
			if(chart == '.')
				isExistDecimalSeparator = selectorMinuta.isExistDecimalSeparator();
						
			if((Character.isDigit(chart) || chart == '.' || (selectorMinuta.isEmpty() && chart == '-')) && !isExistDecimalSeparator ||
					!(Character.isDigit(chart) || chart == '.' || (selectorMinuta.isEmpty() && chart == '-')) && !selectorMinuta.isNumberReference())
			{
				
			}
			else{
				if(selectorMinuta.isNumberReference() && !selectorMinuta.isEmpty() && chart != '\t' && chart != '*' && !controller.isUnitsSelected()) {					
					String lastReference = selectorMinuta.getEditReference();
					controller.deleteUnitsViewer(lastReference);
				}
			}						
			 
			if(chart == '*')
				selectorMinuta.Clear();
							
			boolean isNumberReference = selectorMinuta.isNumberReference();
			
			switch(chart)
			{
				case '*':
					controller.setUnitsSelected(true);					
					break;
				case '\r':
					try
					{
						controller.selectProductReference(selectorMinuta.getEditReference());
					}
					catch(Exception e)
					{
						ShowError.setOnShowErrorListener(showErrorTimeout);
						timeout.cancel();	
						ShowError.ShowMsgError(context, e.getMessage());
					}
					
					selectorMinuta.Clear();					
					break;	
				case '\u000f':
					controller.notifyUnitKeyPressed(chart);
					break;
				default:					
					if(((selectorMinuta.isNumberReference() || selectorMinuta.isEmpty()) && (Character.isDigit(chart) || chart == '.' || (selectorMinuta.isEmpty() && chart == '-')) ||				
						selectorMinuta.isLastDigitNumber() && chart == '\t') && !isExistDecimalSeparator && !controller.isUnitsSelected())
					{					
						controller.notifyUnitKeyPressed(chart);
					}
					
					boolean borrarSelector = selectorMinuta.isEmpty();
					
					selectorMinuta.pressKeyReference(chart);					
					
					//Entrada de cantidades y no por referencia en diferido
					if(!controller.isUnitsSelected())
					{
						if(selectorMinuta.isDelReferenceNumber() && chart == '\t')
						{
							String cadUnidades = selectorMinuta.getEditReference();
							
							for(int i = 0; i < cadUnidades.length(); i++)
								controller.notifyUnitKeyPressed(cadUnidades.charAt(i));
						}
						else {
							if(isNumberReference && !selectorMinuta.isNumberReference())
								controller.deleteUnitsViewer(selectorMinuta.getEditReference());
						}
						
					} else {						
						if(chart == '\t' && borrarSelector) {
							controller.resetUnits();
							controller.updateTicketBrief(true);
						}
					}
					
					break;					
			}
		}
	}		
	public static void request(int requestCode, int iRoom, int iIdTable, String sRoomName, int iDefaultGuests, boolean bRepetirVentaAuto){
		request( requestCode,  iRoom,  iIdTable,  sRoomName,  iDefaultGuests,  bRepetirVentaAuto, "");
	}
	private int idCustomer;
	public static void request(int requestCode, int iRoom, int iIdTable, String sRoomName, int iDefaultGuests, boolean bRepetirVentaAuto, String sSellerName){
	
		Activity root = InjectorAccess.getInjector().getInstance(Activity.class);
		
		Intent intent = new Intent(root, SellActivity.class);
		intent.putExtra(ROOM, iRoom);
		intent.putExtra(TABLE, iIdTable);
		intent.putExtra(ROOM_NAME, sRoomName);
		intent.putExtra(DEFAULT_GUESTS, iDefaultGuests);
		intent.putExtra(ROOM, iRoom);
		intent.putExtra(REPVENTAAUTO, bRepetirVentaAuto);
		intent.putExtra(SELLER_NAME, sSellerName);
		
		root.startActivityForResult(intent, requestCode);		
	}	
	
	private void updatePanelInfo() {
		panelInfo.setColorsSize(0xffefefef, 0xff777777, 16);
				
		String titulo = "";
		
		if(controller.getOrdenFijado() != 0)
			titulo += Messages.messages.getString("Orden") + " " + controller.getOrdenFijado() + " - ";
		
		if(!controller.getTicket().getHeader().getSellerDescripcion().equalsIgnoreCase("")) 
			titulo += controller.getTicket().getHeader().getSellerDescripcion() + " - ";
		
		titulo = titulo + this.sRoomName + "  -  " + Messages.messages.getString("Mesa") + " " + this.iIdTable;
		
		if(controller.getTicket() != null && controller.getTicket().getHeader().getId().getClientId() > 0)
			titulo = titulo + "  -  " + Messages.messages.getString("Cliente") + " " + controller.getTicket().getHeader().getCustomerDescription();
		
		if(!controller.getDescriptionActualTorn().equalsIgnoreCase(""))
			titulo = titulo + " - " + Messages.messages.getString("Turno") + "  " + controller.getDescriptionActualTorn();
		
		panelInfo.setTitulo(titulo);		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(controller.isSelectionEvent())
				onCommand(null, 38);
			else
			if (!configTelecomanda.getHideRoomOption())
				onCommand(null, 3);		
			
		    return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void checkForNextStep(
			final TicketLinePath path, final TicketLine line, final boolean resetUnits, final boolean defaults) {
		if(path.next()) 
		{
			final Bundle extras = new Bundle();
			extras.putSerializable("TicketStep", path.getCurrentStep());
			stack.push(line);
			extras.putSerializable("TicketPath", path);
			extras.putInt("ModifierId", -1);
			extras.putBoolean("LoadFromLine", false);
			extras.putInt("FixedOrder", -1);
			
			robot.request(TicketStepActivity.class, extras, new IOnActivityResponseListener(){
				@Override
				public void onActivityResponse(int resultCode, Intent data) {
					switch(resultCode)
					{
						case -1:
							TicketLinePath path = (TicketLinePath) data.getExtras().getSerializable("TicketPath");
							TicketLine line = stack.pop();
							checkForNextStep(path, line, resetUnits, defaults);

							break;
						case 0:
							stack.pop();
							cancelTicketEntry();
							if (defaults) {						
								defaultTicket.remove(0);
								checkDefaults();
							}
							break;
					}		
			}});
		}
		else { // Sin más pasos: la línea lleva al menos una unidad
			if (line.getUnits() == 0 ) 
				line.setUnits(1.0, 1.0, 1);
			controller.addTicketLine(line, true, true, resetUnits, true, defaults, true);
		}			
	}	
	
	private void cancelTicketEntry() {
		controller.resetUnits();
		controller.updateTicketBrief(true);
	}
	
	private void showProductInfo(final Product product) {
		ArrayList<Product> listproducts = new ArrayList<Product>();
		listproducts.add(product);
		
		ProductInfoActivity.navigate(context, REQUEST_INFO_ARTICULO, listproducts);
	}
	
	//Cambiar descripción última línea
		private void changeLastProductDescription(final Product lastProduct) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this,2);
			
			alert.setTitle(Messages.messages.getString("DescripcionArticulo"));
			
			alert.setMessage(Messages.messages.getString("DescripcionActual") + ": " + lastProduct.getDescription());
			
			final EditText input = new EditText(this, null);
			input.setText(lastProduct.getDescription());		
			
			input.setTextColor(Color.WHITE);
			input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			alert.setView(input);

			alert.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int whichButton) {
					String value = input.getText().toString();							
					if (value.length() > 0) {									
						lastProduct.setDescription(value);
						
						updatePanelInfo();
						
						ticketBriefView.refreshDrawableState();
						controller.updateTicketBrief(true);						
					}
					else
					{
						ShowError.setOnShowErrorListener(new OnShowErrorListener(){
							@Override
							public void OnShowErrorClosed() {
								ShowError.setOnShowErrorListener(null);
								changeLastProductDescription(lastProduct);
								controlTimeoutInactivity();	
							}						
						});
						
						timeout.cancel();
					    ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), Messages.messages.getString("NoDescVacia"));
					}
					
					switchAllControls(true);
				}
			});

			alert.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int whichButton) {
					switchAllControls(true);
				}
			});
			
			alert.setCancelable(false);
			
			final AlertDialog ad = alert.show();
			input.requestFocus();
			input.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						ad.dismiss();
					return false;
				}});
		}
		
		private void controlTimeoutInactivity() {									
		    if(configTelecomanda.getTimeoutInactivity() > 0 && timeout != null) {	  
			    timeout.cancel();
			    timeout = new Timer();
			    
			    TimerTask tTask = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {								
								fromTimeout = true;					
								if(moreOptions && OptionsMenuActivity.context != null)
									OptionsMenuActivity.context.onKeyDown(KeyEvent.KEYCODE_BACK, null);
								else
									onCommand(null, 3);								
							}
						});
					}				
				};
			    
				timeout.schedule(tTask, configTelecomanda.getTimeoutInactivity() * 1000);
		    }
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			if(timeout!=null){
				timeout.cancel();
				timeout = null;
			}
		}

		@Override
		protected void onPause() {
			super.onPause();		
			
			updateSellScreenLock(true);
			
			if(lockRequests != null)
				lockRequests.cancel();
			
			if(timeout != null && !moreOptions)
				timeout.cancel();
		}
		
		@Override
		protected void onResume() {
			super.onResume();

			if(configTelecomanda.getPrinter().getDevice() != null) {	
				configTelecomanda.getPrinter().getDevice().setContext(context);
				configTelecomanda.getPrinter().getDevice().setRequestCode(REQUEST_APP_EXT_PRINT);
			}
			
			bSystemButton = false;
						
			controlTimeoutInactivity();
			updateSellScreenLock(false);
			checkTableLocked();
			
			if(!isRegisteredBroadcastReceiver) {
				registerReceiver(broadcastReceiver, intentFilterACSD);
				isRegisteredBroadcastReceiver = true;
			}
		}		
		
		@Override
		protected void onStop() {
			
			if(isRegisteredBroadcastReceiver) {
				unregisterReceiver(broadcastReceiver);
				isRegisteredBroadcastReceiver = false;
			}
			
			super.onStop();			
		}


		private void showTableLockedRequest(final String terminalRequest) {			   	
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					SimplePrompt.ask(Messages.messages.getString("Aviso"), String.format(Messages.messages.getString("BloqueoTerminal"), terminalRequest), Messages.messages.getString("Permitir"), Messages.messages.getString("Denegar"),configTelecomanda.getTimeoutLockTableRequest(),Messages.messages.getString("Permitiendo"), new SimplePrompt.ISimplePromptResult(){
						@Override
						public void onResult(boolean confirmed) {						
							Progress.showMessage("Enviando");
							controller.sendMinutaAsync();
						}		
						@Override
						public void onCanceled(){
							//El usuario ha abandonado o es demasiado lento contestando
							roomModel.setRequestLockTable(idRoom, idTable,idCustomer, 2);
							request=false;
							switchAllControls(true);
						}
					});
				}});						
		}
		
		private void checkTableLocked() {
			lockRequests = new Timer();
			lockRequests.schedule(new TimerTask() {
				@Override
				public void run() {
					if (request)
						return;
					LockTableRequest lock = roomModel.getTableLocked(idRoom, idTable, idCustomer, false);
					if (lock != null && !lock.getTerminalRequest().isEmpty()) {
						request = true;
						showTableLockedRequest(lock.getTerminalRequest());
					}
				}
			}, 3000, 3000);
		}

	private void updateSellScreenLock(final boolean bBloqueadaTeclado) {
		
		
		if(!configTelecomanda.isCheckTablesStatus())
			return;
		
		if(request==true) return;
	    	
	    	try {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
					boolean bActivityEnPantalla = powerManager.isScreenOn();
					roomModel.updateLockTableSellScreen(idRoom, idTable, idCustomer, !bBloqueadaTeclado && bActivityEnPantalla && !bSystemButton);
	    		}});	
					t.start();
					t.join();
			}
	    	catch (InterruptedException e1) {
				e1.printStackTrace();
			}
}
    
     private void setSelectEvent(boolean selected, String text)
    {
    	controller.setSelectionEvent(selected);
    	menu.setMenuSelectEvent(selected);
    	
    	if(text.trim().length() > 0)
    	{
    		panelInfo.setTitulo(text);
    		panelInfo.setColorTitulo(getResources().getColor(R.color.azul_claro));
    	}
    	else
    		updatePanelInfo();
    }
    
    private void regimenHotelSolicitarHabitacion() {
    	if(!configTelecomanda.getTerminalTypeSettings().isSolicitarNumHabitacionMesa() || controller.getTicket().hasAssociatedRoom())
    		return;
    	
    	if(controller.getTicket().isNuevo())
    	{
    		bFromInit = true;
    		controller.checkRegimenHotel(false);
    	}
    }
    
    private enum Operations {
		Subtotal,
		SubtotalN,
    	Total
    }
    
    private List<TicketLine> defaultTicket = null;
    private int codFormaPagoEnlace;    
    
    private void checkDefaults() {
    	 
		if(defaultTicket != null && defaultTicket.size() > 0)
		{
			TicketLine tl = defaultTicket.get(0);
			checkForNextStep(tl.getProduct().getTicketLinePath(), tl, false, true);			
		}
		else
		{			
			Progress.dismiss();	
			onInitialized(true, false);
		}
	}
    
    private void setFraccionando(boolean fraccionando) {
    	this.fraccionando = fraccionando;
    	controller.setFraccionando(fraccionando);
    }
    
    private void reintentarImpresionNota(final ImpresionNota value) {
    	
    	Progress.dismiss();
    	
		ShowError.setOnShowErrorListener(new OnShowErrorListener(){
			@Override
			public void OnShowErrorClosed() {
				ShowError.setOnShowErrorListener(null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context,2);
				builder.setMessage(Messages.messages.getString("ReintentarImpresion"));
				builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {									
						Progress.showMessage("Imprimiendo");
						switchAllControls(true);
						controller.printNote(value.getNota());						
					}});
				
				builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {									
						Progress.dismiss();
						switchAllControls(true);
					}});
				
				builder.show();
			}});
		
		ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), value.getErrorPrint());
	}
      
}
