/*
 * Holds one ordering terminal's settings in a single serializable object: nested configuration
 * objects, language, two parallel payment-terminal slots, and many flags and limits. The
 * constructor gives every field a starting value, so a new instance is usable before stored values
 * are applied through the setters. Setters that take an ETipoConfigTef.TipoConfigTef write the
 * first slot for config1 and the second slot for any other value, and the matching getters read
 * the same way. shouldPrintTEF and shouldPrintFront combine a slot's print option with its TEF
 * type. The two getJSON methods build the JSON strings carrying the terminal type, extras and
 * device identity.
 */
package icg.telecomanda.bussiness.entities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomandaConfig extends BaseEntity{

	private static final long serialVersionUID = 411875622524906856L;

	/**
	 * Final and created only in the constructor, so getServer always returns the same instance,
	 * and callers change server settings on that object.
	 */
	private final ServerConfig server;
	private PasswordsConfig passwords;
	private AboutConfig about;
	private TerminalTypeSettings terminalTypeSettings;

	/**
	 * Set to the moment of construction.
	 */
	private Date workDate;
	private PrinterConfig printer;
	/**
	 * The constructor sets this to -1, and getJSONParams leaves it out of echo requests while it
	 * stays -1.
	 */
	private int IdImpresionCocina;

	private String DeviceID;
	private Idioma idioma;

	/**
	 * The slot is chosen by ETipoConfigTef.TipoConfigTef, and so are the paired fields
	 * cardOnDLL/cardOnDLL2, printOption/printOptionCargo2 and printSizeBaxi/printSizeBaxi2:
	 * config1 selects the first of each pair and any other value selects the second.
	 */
	private TefConfig tefConfig;
	private TefConfig tefConfig2;

	private boolean showPricesOnSell;
	private boolean permitirAbrirCajon;
	private boolean permitirCobrar;
	private boolean permitirSubtotal;

	private boolean agruparArticulos;

	private EnterTableMode enterTableMode;
	private ItemsFontSize itemsFontSize;

	private boolean venderConRefs;
	private boolean viewVenderConRefs;

	private boolean cardOnDLL;
	private boolean cardOnDLL2;

	private int timeoutInactivity;
	private ConfigTimeItemPressed times;

	private boolean logDebug;
	private boolean checkTablesStatus;

	private int printOption;
	private int printOptionCargo2;
	private boolean printSizeBaxi;
	private boolean printSizeBaxi2;

	private String externalPath;

	private String poblacionComercio;
	private String nombreComercio;

	private int timeoutLockTable;
	private int timeoutLockTableRequest;

	/**
	 * Seconds between this device's clock and a time sent by the front, filled in by
	 * setDiffTimeFront.
	 */
	private long diffTimeFront;
	private boolean conexFlowAvailable;

	private boolean hideRoomOption;
	private boolean numeracionFiscalActiva;
	private int FPCashDro;
	private int udsMaxDoc;
	private boolean ordenesConMinutos;
	private boolean hayCamposLibresTiquetsVenta;

	private String deviceDescription;

	private ETipoLecturaNFC.TipoLecturaNFC tipoLecturaNFC;

	public boolean NFCHabitaciones;
	public boolean NFCMesas;
	public boolean NFCClientes;
	public boolean NFCVendedores;

	public boolean NFCHabitaciones_IL;
	public boolean NFCMesas_IL;
	public boolean NFCClientes_IL;
	public boolean NFCVendedores_IL;

	private String PluginEnterTotal;
	private String PluginEnterTotalAfterApplyMixMatch;
	private String PluginGuardarDoc;
	private String PluginGuardarDocBeforePrint;

	private boolean ImprimirAbonoCancelarTef;

	private boolean ImpFiscalGrecia;
	private boolean solicitarMotivoDevolucion;

	private String logoEmpresaBase64;

	public ServerConfig getServer() {
		return server;
	}
	public PasswordsConfig getPasswords() {
		return passwords;
	}
	public TerminalTypeSettings getTerminalTypeSettings() {
		return terminalTypeSettings;
	}
	public void setTerminalTypeSettings(TerminalTypeSettings terminalTypeSettings) {
		this.terminalTypeSettings = terminalTypeSettings;
	}

	public AboutConfig getAbout() {
		return about;
	}
	public Date getWorkDate() {
		return workDate;
	}
	public void setWorkDate(Date workDate) {
		this.workDate = workDate;
	}
	public PrinterConfig getPrinter() {
		return printer;
	}
	public int getIdImpresionCocina() {
		return IdImpresionCocina;
	}
	public void setIdImpresionCocina(int id) {
		IdImpresionCocina=id;
	}
	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceId) {
		this.DeviceID = deviceId;
	}

	public Idioma getIdioma() {
		return idioma;
	}

	/**
	 * Besides storing the language, this replaces the JVM default Locale with one built from the
	 * ISO code, so later default-locale formatting across the process follows it. A null idioma is
	 * stored first and then throws NullPointerException at getIsoCode, leaving the locale
	 * unchanged.
	 */
	public void setIdioma(Idioma idioma) {
		this.idioma = idioma;

		//cambiar localidad
		Locale locale = new Locale (idioma.getIsoCode());
		Locale.setDefault(locale);
	}

	/**
	 * A null typeConfig is not equal to config1, so it reads the second slot.
	 */
	public TefConfig getTefConfig(ETipoConfigTef.TipoConfigTef typeConfig) {
		if(typeConfig == ETipoConfigTef.TipoConfigTef.config1){
			return tefConfig;
		}else{
			return tefConfig2;
		}
	}

	public void setTefConfig(TefConfig tefConfig, ETipoConfigTef.TipoConfigTef typeConfig) {
		if(typeConfig == ETipoConfigTef.TipoConfigTef.config1) {
			this.tefConfig = tefConfig;
		}else{
			this.tefConfig2 = tefConfig;
		}
	}

	public boolean isShowPricesOnSell() {
		return showPricesOnSell;
	}

	public void setShowPricesOnSell(boolean showPricesOnSell) {
		this.showPricesOnSell = showPricesOnSell;
	}

	public boolean isPermitirCobrar() {
		return permitirCobrar;
	}
	public void setPermitirCobrar(boolean permitirCobrar) {
		this.permitirCobrar = permitirCobrar;
	}
	public boolean isPermitirSubtotal() {
		return permitirSubtotal;
	}
	public void setPermitirSubtotal(boolean permitirSubtotal) {
		this.permitirSubtotal = permitirSubtotal;
	}
	public boolean isAgruparArticulos() {
		return agruparArticulos;
	}
	public void setAgruparArticulos(boolean agruparArticulos) {
		this.agruparArticulos = agruparArticulos;
	}
	public EnterTableMode getEnterTableMode() {
		return enterTableMode;
	}
	public void setEnterTableMode(EnterTableMode enterTableMode) {
		this.enterTableMode = enterTableMode;
	}
	public ItemsFontSize getItemsFontSize() {
		return itemsFontSize;
	}
	public void setItemsFontSize(ItemsFontSize itemsFontSize) {
		this.itemsFontSize = itemsFontSize;
	}

	public boolean getVenderConRefs() {
		return venderConRefs;
	}

	/**
	 * Also copies the value into viewVenderConRefs, so to make the two differ, call
	 * setViewVenderConRefs after this one.
	 */
	public void setVenderConRefs(boolean venderConRefs) {
		this.venderConRefs = venderConRefs;
		setViewVenderConRefs(venderConRefs);
	}

	public boolean getViewVenderConRefs() {
		return viewVenderConRefs;
	}

	public void setViewVenderConRefs(boolean viewVenderConRefs) {
		this.viewVenderConRefs = viewVenderConRefs;
	}

	public boolean getEnlacemPOS(){
		return false;
	}

	public void setEnlacemPOS(boolean enlacemPOS){
	}

	public ConfigTimeItemPressed getTimes() {
		return times;
	}
	public void setTimes(ConfigTimeItemPressed times) {
		this.times = times;
	}
	/**
	 * Copies time1..time4 into indices 0..3 of a new array on every call. It needs times to be
	 * non-null, which holds from construction until setTimes(null).
	 */
	public double[] getTimesList(){
		double[] timesList = new double[4];

		timesList[0] = getTimes().getTime1();
		timesList[1] = getTimes().getTime2();
		timesList[2] = getTimes().getTime3();
		timesList[3] = getTimes().getTime4();
		return timesList;
	}

	public boolean isCardOnDLL(ETipoConfigTef.TipoConfigTef typeConfig) {
		if(typeConfig == ETipoConfigTef.TipoConfigTef.config1) {
			return cardOnDLL;
		}else{
			return cardOnDLL2;
		}
	}

	public void setCardOnDLL(boolean cardOnDLL, ETipoConfigTef.TipoConfigTef typeConfig) {
		if(typeConfig == ETipoConfigTef.TipoConfigTef.config1) {
			this.cardOnDLL = cardOnDLL;
		}else{
			this.cardOnDLL2 = cardOnDLL;
		}
	}

	public int getTimeoutInactivity() {
		return timeoutInactivity;
	}

	public void setTimeoutInactivity(int timeoutInactivity) {
		this.timeoutInactivity = timeoutInactivity;
	}

	public boolean isLogDebug() {
		return logDebug;
	}
	public void setLogDebug(boolean logDebug) {
		this.logDebug = logDebug;
	}

	public boolean isCheckTablesStatus() {
		return checkTablesStatus;
	}

	public void setCheckTablesStatus(boolean checkTablesStatus) {
		this.checkTablesStatus = checkTablesStatus;
	}

	public String getExternalPath() {
		return externalPath;
	}

	public void setExternalPath(String externalPath) {
		this.externalPath = externalPath;
	}

	public int getPrintOption(ETipoConfigTef.TipoConfigTef typeConfig) {
		if(typeConfig == ETipoConfigTef.TipoConfigTef.config1) {
			return printOption;
		}else{
			return printOptionCargo2;
		}

	}
	public void setPrintOption(int printOption, ETipoConfigTef.TipoConfigTef typeConfig) {
		if(typeConfig == ETipoConfigTef.TipoConfigTef.config1) {
			this.printOption = printOption;
		}else{
			this.printOptionCargo2 = printOption;
		}
	}

	public boolean getPrintSizeBaxi(ETipoConfigTef.TipoConfigTef typeConfig) {
		if(typeConfig == ETipoConfigTef.TipoConfigTef.config1) {
			return printSizeBaxi;
		}else{
			return printSizeBaxi2;
		}
	}

	public void setPrintSizeBaxi(boolean printSizeBaxi, ETipoConfigTef.TipoConfigTef typeConfig) {
		if(typeConfig == ETipoConfigTef.TipoConfigTef.config1) {
			this.printSizeBaxi = printSizeBaxi;
		}else{
			this.printSizeBaxi2 = printSizeBaxi;
		}
	}

	public String getPoblacionComercio() {
		return poblacionComercio;
	}

	public void setPoblacionComercio(String poblacionComercio) {
		this.poblacionComercio = poblacionComercio;
	}

	public String getNombreComercio() {
		return nombreComercio;
	}

	public void setNombreComercio(String nombreComercio) {
		this.nombreComercio = nombreComercio;
	}

	public int getTimeoutLockTable() {
		return timeoutLockTable;
	}

	public void setTimeoutLockTable(int timeoutLockTable) {
		this.timeoutLockTable = timeoutLockTable;
	}

	public long getDiffTimeFront() {
		return diffTimeFront;
	}

	public int getTimeoutLockTableRequest() {
		return timeoutLockTableRequest;
	}

	public void setTimeoutLockTableRequest(int timeoutLockTableRequest) {
		this.timeoutLockTableRequest = timeoutLockTableRequest;
	}

	public boolean getConexFlowAvailable(){
		return conexFlowAvailable;
	}

	public void setConexFlowAvailable(boolean conexFlowAvailable){
		this.conexFlowAvailable = conexFlowAvailable;
	}

	public boolean getHideRoomOption() {
		return hideRoomOption;
	}

	public void setHideRoomOption(boolean hideRoomOption) {
		this.hideRoomOption = hideRoomOption;
	}

	public boolean getNumeracionFiscalActiva(){return numeracionFiscalActiva;}

	public void setNumeracionFiscalActiva(boolean numeracionFiscalActiva){this.numeracionFiscalActiva = numeracionFiscalActiva;}

	public int getFPCashDro() {return FPCashDro;}

	public void setFPCashDro(int FPCashDro) {this.FPCashDro = FPCashDro;}

	public int getUdsMaxDoc(){return udsMaxDoc;}

	public void setUdsMaxDoc(int udsMaxDoc){this.udsMaxDoc = udsMaxDoc;}

	public boolean getOrdenesConMinutos() {return ordenesConMinutos;}

	public void setOrdenesConMinutos(boolean ordenesConMinutos) {this.ordenesConMinutos = ordenesConMinutos;}

	public boolean getHayCamposLibresTiquetsVenta() {return hayCamposLibresTiquetsVenta;}

	public void setHayCamposLibresTiquetsVenta(boolean hayCamposLibresTiquetsVenta) {this.hayCamposLibresTiquetsVenta = hayCamposLibresTiquetsVenta;}

	public String getDeviceName() {
		return deviceDescription;
	}

	public void setDeviceDescription(String deviceDescription) {
		this.deviceDescription = deviceDescription;
	}

	public ETipoLecturaNFC.TipoLecturaNFC getTipoLecturaNFC() {
		return tipoLecturaNFC;
	}

	public void setTipoLecturaNFC(ETipoLecturaNFC.TipoLecturaNFC tipo) {
		this.tipoLecturaNFC = tipo;
	}

	public void setTipoLecturaNFC(int tipo) {
		this.tipoLecturaNFC = ETipoLecturaNFC.TipoLecturaNFC.fromInteger(tipo);
	}

	public boolean getPermitirAbrirCajon() {
		return permitirAbrirCajon;
	}
	public void setPermitirAbrirCajon(boolean permitirAbrirCajon) {
		this.permitirAbrirCajon = permitirAbrirCajon;
	}

	public String getPluginEnterTotal(){return PluginEnterTotal;}
	public void setPluginEnterTotal(String value){PluginEnterTotal = value;}

	public String getPluginEnterTotalAfterApplyMixMatch(){return PluginEnterTotalAfterApplyMixMatch;}
	public void setPluginEnterTotalAfterApplyMixMatch(String value){PluginEnterTotalAfterApplyMixMatch = value;}

	public boolean getImprimirAbonoCancelarTef(){return ImprimirAbonoCancelarTef;}
	public boolean getImpFiscalGrecia(){return ImpFiscalGrecia;}
	public void setImpFiscalGrecia(boolean value){ImpFiscalGrecia = value;}
	public void setImprimirAbonoCancelarTef(boolean value){ImprimirAbonoCancelarTef = value;}

	public String getPluginGuardarDoc(){return PluginGuardarDoc;}
	public void setPluginGuardarDoc(String value){PluginGuardarDoc = value;}

	public String getPluginGuardarDocBeforePrint(){return PluginGuardarDocBeforePrint;}
	public void setPluginGuardarDocBeforePrint(String value){PluginGuardarDocBeforePrint = value;}

	public boolean isSolicitarMotivoDevolucion(){return solicitarMotivoDevolucion;}
	public void setSolicitarMotivoDevolucion(boolean value){solicitarMotivoDevolucion = value;}

	public void setLogoEmpresaBase64(String logoEmpresaBase64) { this.logoEmpresaBase64 = logoEmpresaBase64; }

	public String getLogoEmpresaBase64() { return logoEmpresaBase64; }

	/**
	 * Formats the current time with the same pattern and parses it back, so both sides are cut to
	 * whole seconds before subtracting. Example: if the local clock reads 12:00:30 and timeFront
	 * reads 12:00:00 on the same day, diff is 30000 ms and 30 is stored. A front time ahead of the
	 * device gives a negative value.
	 */
	public void setDiffTimeFront(String timeFront){
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		String hora = formatter.format(new Date());
		Date fecha = new Date();

		Date date1;
		Date date2;

		try {
			date1 = formatter.parse(hora);
			// If timeFront does not match dd/MM/yyyy HH:mm:ss, both dates become now. The stored
			// difference is then 0 unless the two clock reads are a second or more apart.
			date2 = formatter.parse(timeFront);
		} catch (ParseException e) {
			date1 = new Date();
			date2 = new Date();
		}

		long diff = date1.getTime() - date2.getTime();
		// Integer division truncates toward zero, so -1500 ms gives -1, not -2.
		diffTimeFront = (diff / 1000);
	}

	/**
	 * Fields not set here keep Java defaults: printOptionCargo2 0, printSizeBaxi2 false,
	 * timeoutLockTableRequest and udsMaxDoc 0, the NFC flags false, and the plugin names, external
	 * path, logo, device description and tipoLecturaNFC null.
	 */
	public TelecomandaConfig() {
		server = new ServerConfig();
		passwords = new PasswordsConfig();
		about = new AboutConfig();
		terminalTypeSettings = new TerminalTypeSettings();
		printer = new PrinterConfig();
		DeviceID = "";
		// Spanish ("es") is the starting language. It is assigned directly, so unlike setIdioma it
		// leaves the JVM default Locale as it was.
		idioma = new Idioma(1,"ESPAÑOL", "es", false);
		// Each TEF slot gets its own TefConfig, so shouldPrintTEF and shouldPrintFront can call
		// getTipoTef on either slot without a null check.
		setTefConfig(new TefConfig(), ETipoConfigTef.TipoConfigTef.config1);
		setTefConfig(new TefConfig(), ETipoConfigTef.TipoConfigTef.config2);
		setShowPricesOnSell(false);
		setPermitirCobrar(true);
		setPermitirSubtotal(true);
		setAgruparArticulos(false);
		setWorkDate(new Date());

		setIdImpresionCocina(-1);
		this.enterTableMode =  new EnterTableMode();
		this.itemsFontSize =  new ItemsFontSize();
		setVenderConRefs(false);
		setViewVenderConRefs(false);
		setEnlacemPOS(false);
		setCardOnDLL(true, ETipoConfigTef.TipoConfigTef.config1);
		setCardOnDLL(true, ETipoConfigTef.TipoConfigTef.config2);
		setTimeoutInactivity(0);

		times = new ConfigTimeItemPressed();

		logDebug = false;

		printOption = 0;
		printSizeBaxi = false;
		poblacionComercio = "";
		nombreComercio ="";
		timeoutLockTable = 20;
		numeracionFiscalActiva = false;
		setFPCashDro(-1);
		setPermitirAbrirCajon(true);
	}

	/**
	 * True only when the slot's TEF type is 3 and its print option is 1 or 2. The loop breaks at
	 * the first match, so noviewQuestion ends true exactly for those two options. Example: type 3
	 * with option 2 gives true, type 3 with option 0 gives false, and any other type gives false.
	 */
	public boolean shouldPrintTEF(ETipoConfigTef.TipoConfigTef typeConfig){
		boolean printTEF = false;

		boolean noviewQuestion = false;
		int[] NoShowQuestion= {1,2};

		for (int filter: NoShowQuestion) {
			if(filter == getPrintOption(typeConfig)){
				noviewQuestion = true;
			}else{
				noviewQuestion = false;
			}
			if(noviewQuestion)
				break;
		}

		if((getTefConfig(typeConfig).getTipoTef()==3) &&  (noviewQuestion)){
			printTEF = true;
		}else{
			printTEF = false;
		}

		return printTEF;
	}

	/**
	 * Pairs with shouldPrintTEF for TEF type 3. Option 2 makes both return true, option 1 prints
	 * only the TEF receipt, option 0 only the front one, and any other option neither. Every TEF
	 * type other than 3 returns true here.
	 */
	public boolean shouldPrintFront(ETipoConfigTef.TipoConfigTef typeConfig){
		boolean printFront = false;

		boolean forceNotPrint = false;
		int[] NoPrint = {0,2};

		// forceNotPrint ends true exactly when the option is 0 or 2, and for TEF type 3 a true
		// value is what lets printFront become true.
		for (int filter: NoPrint) {
			if(filter == getPrintOption(typeConfig)){
				forceNotPrint = true;
			}else{
				forceNotPrint = false;
			}
			if(forceNotPrint)
				break;
		}

		//TEF tipo 3: solo se imprime si la opcion de impresion es 0 o 2
		if((getTefConfig(typeConfig).getTipoTef()==3) &&  (forceNotPrint)){
			printFront = true;
		}

		//Cualquier otro tipo de TEF imprime siempre
		if((getTefConfig(typeConfig).getTipoTef()!=3)) {
			printFront = true;
		}

		return printFront;
	}

	/**
	 * IDTIPOTERMINAL is always written. CONFIGIMPCOCINA and LOG are written only when
	 * includeExtras is true, and in echo mode only when they differ from their defaults (kitchen
	 * id not -1, logging on). Example: includeExtras and forEcho with id -1 and logging off yield
	 * only IDTIPOTERMINAL. forEcho false writes both extras whatever their values.
	 */
	public String getJSONParams(boolean includeExtras, boolean forEcho){
		JSONObject obj = new JSONObject();
		try {
			obj.put("IDTIPOTERMINAL", this.getServer().getTerminalType().getIdTerminalType());

			if(includeExtras &&
					(!forEcho ||
							(forEcho && this.getIdImpresionCocina() != -1 ))) {
				obj.put("CONFIGIMPCOCINA", this.getIdImpresionCocina());
			}

			if(includeExtras &&
					(!forEcho ||
							(forEcho && this.isLogDebug() ))) {
				obj.put("LOG", this.isLogDebug());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Identifies the device by DeviceID and by the description stored through
	 * setDeviceDescription, which getDeviceName returns.
	 */
	public String getJSONPassword(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("ID", this.getDeviceID());
			obj.put("DESCRIPTION", this.getDeviceName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
