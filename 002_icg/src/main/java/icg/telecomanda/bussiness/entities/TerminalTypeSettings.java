/*
 * Holds the configuration for one terminal type as a plain mutable bean: feature flags, default
 * ids and a few numeric limits, each with its own getter and setter and no other logic. Nothing is
 * derived or cross-checked. Related settings, such as the shift flags, the guest count range or
 * the three service-charge fields, can be set to any combination, and callers must make sense of
 * them. Every field has an initializer, so a freshly created instance already carries the
 * defaults. Most flags start false and most ids start at 0; the exceptions are noted at their
 * fields.
 */
package icg.telecomanda.bussiness.entities;

public class TerminalTypeSettings extends BaseEntity {
    /**
     * Fixed identifier used by Java serialization to match stored instances to this class.
     * Changing it makes previously serialized instances fail to load, so keep it unless the field
     * layout changes incompatibly.
     */
    private static final long serialVersionUID = -4680158345953960319L;

    /**
     * All boolean settings default to false except disableNotPrint, forBillsForceCustomerToSelect
     * and totalNegativeMinutes, which start true.
     */
    private boolean notShowSectionsOnSalesScreen = false;
    private boolean workWithShifts = false;						//Treball amb torns
    private boolean updateShiftOnlyWhenDoZ = false;				//Actualitzacio del torn només quan es fa el zeta
    private boolean assignShiftRateWhenOpenTable = false;		//Assignacio a una taula de la tarifa corresponent del torn actiu l'agafar la comanda
    private boolean askGuestsWhenOpenTable = false;				//Preguntar per comensals quan s'agafa la comanda
    /**
     * Stored independently of askGuestsWhenOpenTable; setting one never changes the other, so any
     * combination of the two can reach callers.
     */
    private boolean askGuestOnlyOnTables = false;
    private boolean askCustomerWhenOpenTable = false;			//Preguntar per el client quan s'agafa la comanda
    private boolean askServiceTypeOnFinishSell = false;
    /**
     * Starts true, so a new instance has the not-print option disabled until something calls
     * setDisableNotPrint(false).
     */
    private boolean disableNotPrint = true;						//Desactivar l'opcio de no imprimir
    /**
     * Both payment-mean ids start at 0 and are stored as bare ints. Nothing here checks that the
     * id exists, or that the positive and negative ones differ.
     */
    private int paymentMeanWithPositiveAmount = 0;				//Identificador del mitja de pagament amb import positiu
    private int paymentMeanWithNegativeAmount = 0;				//Identificador del mitja de pagament amb import negatiu
    /**
     * The default rates for bars and for tables are separate ints, both starting at 0, with no
     * range check on either.
     */
    private int defaultRateBars = 0;
    private int defaultRateTables = 0;
    private boolean workWithPresenceCheck = false;				//WorkWithPresenceCheck
    private boolean showSellerSelectionOnEveryOperation = false;
    private boolean workWithTablesStateControl = false;			//TablesStateControl
    private boolean workWithServeOrder = false;					//serve orders
    private boolean workWithMarchOrder = false;					//march orders
    private boolean lockTablesForSeller = false;
    private boolean printDesignDecidesDocumentTypeToGenerate = false;
    /**
     * Starts true, unlike most flags. Combined with defaultClientIdBillsWithoutClient starting at
     * 0, a fresh instance forces a choice rather than falling back to a client.
     */
    private boolean forBillsForceCustomerToSelect = true;		//entradas, se fuerza a elegir cliente si va a generar factura
    /**
     * Any int is accepted, including 0, and no link to forBillsForceCustomerToSelect is kept; the
     * two are read together only by callers.
     */
    private int defaultClientIdBillsWithoutClient = 0;			//sino elige ninguno se pone este cliente por defecto
    private boolean requestDocumentDesignWhenMakeSubtotal = false;
    private boolean paintImagesOnSell = false;
    private boolean blockedWithSubtotal = false;
    /**
     * Starts true, so negative minutes are counted unless a caller explicitly switches this off.
     */
    private boolean totalNegativeMinutes = true;					//Si es false, no se cuentan minutos si sobran, ocupaciones
    private boolean resumirMenusFraccionarCambioMesa = false;	//Si es true, cuando se fracciona un ticket y uno de los grupos va a otra mesa, los menus estaran resumidos (congelados, no se podran modificar)
    /**
     * Starts at -1 rather than 0, as caja does. Because the setter accepts any int, -1 stays a
     * starting value that readers can tell apart from an assigned 0.
     */
    private int salaDef = -1;
    /**
     * Only -1, 0 and 1 carry a meaning. The setter stores any int, so out-of-range values pass
     * through unchanged.
     */
    private int tipoServicioMesas = 0;											//-1 mesa de llevar, 0 no forzada, 1 mesa normal (no llevar)
    /**
     * Capitalized field name; it starts null and stays null until setTurnoFijado is called, so
     * readers must handle a missing fixed turn.
     */
    private Turn TurnoFijado = null;
    private boolean verificarDNI = false;
    private boolean paintLineImagesOnSell = false;
    private boolean avisarVentaBajoMinimos = false;
    private boolean avisarVentaSinStock = false;
    /**
     * Starts at -1, like salaDef, so an unassigned cash register is distinguishable from an id of
     * 0.
     */
    private int caja = -1;																//Caja asociada al dispositivo donde se realizaran los cobros
    private boolean noSellingPrice0 = false;										//Permitir o no marcar el articulo como Precio 0 en su descripcion
    private boolean inventBeforeFirstSell = false;										//El datafono obliga a Inventar antes de generar la primera venta del día. False por defecto.
    private boolean askAliasCloseTable = false;											//Preguntar el nombre del cliente al cobrar la mesa, útil cuando no interesa imprimir ticket.
    private boolean pedirDisenyDll = false;
    private boolean botonReimprimir = false;
    private boolean unidadesFraccionar = false;
    private boolean separarArticulosCocina = false;
    private boolean cargoServicioArticulo = false;
    private boolean mostrarCamposLibresInfoArticulo = false;
    private boolean solicitarNumHabitacionMesa = false;
    /**
     * Both guest limits start at 0 and are stored independently; nothing enforces
     * askMinNumberGuests <= askMaxNumberGuests.
     */
    private int askMinNumberGuests = 0;
    private int askMaxNumberGuests = 0;
    private boolean ocultarBotonPropina = false;
    /**
     * usarCargoServicio, cargoServicioArticulo and articuloCargoServicio are three separate
     * settings with no coupling here. The article id starts at 0 even when usarCargoServicio is
     * set true.
     */
    private boolean usarCargoServicio = false;
    private int articuloCargoServicio = 0;
    private boolean solicitarMotivoDevolucionCocina = false;
    /**
     * Both ordering values start at 0 and accept any int.
     */
    private int ordenFijarOrden1 = 0;
    private int ordenFijarOrden2 = 0;
    /**
     * The accessors are spelled isPedirCamposLibresTotalizar and setPedirCamposLibresTotalizar
     * while this field keeps its own spelling. A search by field name will not find the accessors,
     * and the reverse is also true.
     */
    private boolean pedirCamosLibresTotalizar = false;
    private boolean paintImagesOnFormat = false;
    private boolean paintLineImagesOnFormat = false;
    private boolean askTefAmount = false;
    private boolean calcIncPrecioUds = false;

    public boolean isNotShowSectionsOnSalesScreen() {
        return notShowSectionsOnSalesScreen;
    }

    public void setNotShowSectionsOnSalesScreen(boolean notShowSectionsOnSalesScreen) {
        this.notShowSectionsOnSalesScreen = notShowSectionsOnSalesScreen;
    }

    public boolean isWorkWithShifts() {
        return workWithShifts;
    }

    public void setWorkWithShifts(boolean workWithShifts) {
        this.workWithShifts = workWithShifts;
    }

    public boolean isUpdateShiftOnlyWhenDoZ() {
        return updateShiftOnlyWhenDoZ;
    }

    public void setUpdateShiftOnlyWhenDoZ(boolean updateShiftOnlyWhenDoZ) {
        this.updateShiftOnlyWhenDoZ = updateShiftOnlyWhenDoZ;
    }

    public boolean isAssignShiftRateWhenOpenTable() {
        return assignShiftRateWhenOpenTable;
    }

    public void setAssignShiftRateWhenOpenTable(boolean assignShiftRateWhenOpenTable) {
        this.assignShiftRateWhenOpenTable = assignShiftRateWhenOpenTable;
    }

    public boolean isAskGuestsWhenOpenTable() {
        return askGuestsWhenOpenTable;
    }

    public void setAskGuestsWhenOpenTable(boolean askGuestsWhenOpenTable) {
        this.askGuestsWhenOpenTable = askGuestsWhenOpenTable;
    }

    public boolean isAskCustomerWhenOpenTable() {
        return askCustomerWhenOpenTable;
    }

    public void setAskCustomerWhenOpenTable(boolean askCustomerWhenOpenTable) {
        this.askCustomerWhenOpenTable = askCustomerWhenOpenTable;
    }


    public boolean isDisableNotPrint() {
        return disableNotPrint;
    }

    public void setDisableNotPrint(boolean disableNotPrint) {
        this.disableNotPrint = disableNotPrint;
    }

    public int getPaymentMeanWithPositiveAmount() {
        return paymentMeanWithPositiveAmount;
    }

    public void setPaymentMeanWithPositiveAmount(int paymentMeanWithPositiveAmount) {
        this.paymentMeanWithPositiveAmount = paymentMeanWithPositiveAmount;
    }

    public int getPaymentMeanWithNegativeAmount() {
        return paymentMeanWithNegativeAmount;
    }

    public void setPaymentMeanWithNegativeAmount(int paymentMeanWithNegativeAmount) {
        this.paymentMeanWithNegativeAmount = paymentMeanWithNegativeAmount;
    }

    public int getDefaultRateBars() {
        return defaultRateBars;
    }

    public void setDefaultRateBars(int defaultRateBars) {
        this.defaultRateBars = defaultRateBars;
    }

    public int getDefaultRateTables() {
        return defaultRateTables;
    }

    public void setDefaultRateTables(int defaultRateTables) {
        this.defaultRateTables = defaultRateTables;
    }

    public boolean isWorkWithPresenceCheck() {
        return workWithPresenceCheck;
    }

    public void setWorkWithPresenceCheck(boolean workWithPresenceCheck) {
        this.workWithPresenceCheck = workWithPresenceCheck;
    }

    public boolean isShowSellerSelectionOnEveryOperation() {
        return showSellerSelectionOnEveryOperation;
    }

    public void setShowSellerSelectionOnEveryOperation(boolean showSellerSelectionOnEveryOperation) {
        this.showSellerSelectionOnEveryOperation = showSellerSelectionOnEveryOperation;
    }

    public boolean isWorkWithTablesStateControl() {
        return workWithTablesStateControl;
    }

    public void setWorkWithTablesStateControl(boolean workWithTablesStateControl) {
        this.workWithTablesStateControl = workWithTablesStateControl;
    }

    public boolean isWorkWithServeOrder() {
        return workWithServeOrder;
    }

    public void setWorkWithServeOrder(boolean workWithServeOrder) {
        this.workWithServeOrder = workWithServeOrder;
    }

    public boolean isWorkWithMarchOrder() {
        return workWithMarchOrder;
    }

    public void setWorkWithMarchOrder(boolean workWithMarchOrder) {
        this.workWithMarchOrder = workWithMarchOrder;
    }

    public boolean isLockTablesForSeller() {
        return lockTablesForSeller;
    }

    public void setLockTablesForSeller(boolean lockTablesForSeller) {
        this.lockTablesForSeller = lockTablesForSeller;
    }

    public boolean isPrintDesignDecidesDocumentTypeToGenerate() {
        return printDesignDecidesDocumentTypeToGenerate;
    }

    public void setPrintDesignDecidesDocumentTypeToGenerate(boolean printDesignDecidesDocumentTypeToGenerate) {
        this.printDesignDecidesDocumentTypeToGenerate = printDesignDecidesDocumentTypeToGenerate;
    }

    public boolean isForBillsForceCustomerToSelect() {
        return forBillsForceCustomerToSelect;
    }

    public void setForBillsForceCustomerToSelect(boolean forBillsForceCustomerToSelect) {
        this.forBillsForceCustomerToSelect = forBillsForceCustomerToSelect;
    }

    public int getDefaultClientIdBillsWithoutClient() {
        return defaultClientIdBillsWithoutClient;
    }

    public void setDefaultClientIdBillsWithoutClient(int defaultClientIdBillsWithoutClient) {
        this.defaultClientIdBillsWithoutClient = defaultClientIdBillsWithoutClient;
    }

    public boolean isRequestDocumentDesignWhenMakeSubtotal() {
        return requestDocumentDesignWhenMakeSubtotal;
    }

    public void setRequestDocumentDesignWhenMakeSubtotal(boolean requestDocumentDesignWhenMakeSubtotal) {
        this.requestDocumentDesignWhenMakeSubtotal = requestDocumentDesignWhenMakeSubtotal;
    }

    public boolean isPaintImagesOnSell() {
        return paintImagesOnSell;
    }

    public void setPaintImagesOnSell(boolean paintImagesOnSell) {
        this.paintImagesOnSell = paintImagesOnSell;
    }

    public boolean isBlockedWithSubtotal() {
        return blockedWithSubtotal;
    }

    public void setBlockedWithSubtotal(boolean blockedWithSubtotal) {
        this.blockedWithSubtotal = blockedWithSubtotal;
    }

    public boolean isAskGuestOnlyOnTables() {
        return askGuestOnlyOnTables;
    }

    public void setAskGuestOnlyOnTables(boolean askGuestOnlyOnTables) {
        this.askGuestOnlyOnTables = askGuestOnlyOnTables;
    }

    public boolean isAskServiceTypeOnFinishSell() {
        return askServiceTypeOnFinishSell;
    }

    public void setAskServiceTypeOnFinishSell(boolean askServiceTypeOnFinishSell) {
        this.askServiceTypeOnFinishSell = askServiceTypeOnFinishSell;
    }

    public boolean isTotalNegativeMinutes() {
        return totalNegativeMinutes;
    }

    public void setTotalNegativeMinutes(boolean totalNegativeMinutes) {
        this.totalNegativeMinutes = totalNegativeMinutes;
    }

    /**
     * Returns null until a turn has been set, and again after setTurnoFijado(null).
     */
    public Turn getTurnoFijado() {
        return TurnoFijado;
    }

    /**
     * Assigns the capitalized field without "this." because the parameter differs only in case.
     * Passing null clears the fixed turn.
     */
    public void setTurnoFijado(Turn turnoFijado) {
        TurnoFijado = turnoFijado;
    }

    public boolean isResumirMenusFraccionarCambioMesa() {
        return resumirMenusFraccionarCambioMesa;
    }

    public void setResumirMenusFraccionarCambioMesa(boolean resumirMenusFraccionarCambioMesa) {
        this.resumirMenusFraccionarCambioMesa = resumirMenusFraccionarCambioMesa;
    }

    public int getSalaDef() {
        return salaDef;
    }

    /**
     * No validation, so -1 can be restored to return to the starting state.
     */
    public void setSalaDef(int salaDef) {
        this.salaDef = salaDef;
    }

    public int getTipoServicioMesas() {
        return tipoServicioMesas;
    }

    /**
     * Stores the value as given; see the field for the recognized values.
     */
    public void setTipoServicioMesas(int tipoServicioMesas) {
        this.tipoServicioMesas = tipoServicioMesas;
    }

    public boolean isVerificarDNI() {
        return verificarDNI;
    }

    public void setVerificarDNI(boolean verificarDNI) {
        this.verificarDNI = verificarDNI;
    }

    public boolean isPaintLineImagesOnSell() {
        return paintLineImagesOnSell;
    }

    public void setPaintLineImagesOnSell(boolean paintLineImagesOnSell) {
        this.paintLineImagesOnSell = paintLineImagesOnSell;
    }

    public boolean isAvisarVentaBajoMinimos() {
        return avisarVentaBajoMinimos;
    }

    public void setAvisarVentaBajoMinimos(boolean avisarVentaBajoMinimos) {
        this.avisarVentaBajoMinimos = avisarVentaBajoMinimos;
    }

    public boolean isAvisarVentaSinStock() {
        return avisarVentaSinStock;
    }

    public void setAvisarVentaSinStock(boolean avisarVentaSinStock) {
        this.avisarVentaSinStock = avisarVentaSinStock;
    }

    public int getCaja() {
        return caja;
    }

    /**
     * Any int is kept, including the -1 starting value.
     */
    public void setCaja(int caja) {
        this.caja = caja;
    }

    public boolean isNoSellingPrice0() {
        return noSellingPrice0;
    }

    public void setNoSellingPrice0(boolean noSellingPrice0) {
        this.noSellingPrice0 = noSellingPrice0;
    }

    public boolean isInventBeforeFirstSell() {
        return inventBeforeFirstSell;
    }

    public void setInventBeforeFirstSell(boolean inventBeforeFirstSell) {
        this.inventBeforeFirstSell = inventBeforeFirstSell;
    }

    public boolean isAskAliasCloseTable() {
        return askAliasCloseTable;
    }

    public void setAskAliasCloseTable(boolean askAliasCloseTable) {
        this.askAliasCloseTable = askAliasCloseTable;
    }

    public boolean isPedirDisenyDll() {
        return pedirDisenyDll;
    }

    public void setPedirDisenyDll(boolean pedirDisenyDll) {
        this.pedirDisenyDll = pedirDisenyDll;
    }

    public boolean isBotonReimprimir() {
        return botonReimprimir;
    }

    public void setBotonReimprimir(boolean botonReimprimir) {
        this.botonReimprimir = botonReimprimir;
    }

    public boolean isUnidadesFraccionar() {
        return unidadesFraccionar;
    }

    public void setUnidadesFraccionar(boolean unidadesFraccionar) {
        this.unidadesFraccionar = unidadesFraccionar;
    }

    public boolean isSepararArticulosCocina() {
        return separarArticulosCocina;
    }

    public void setSepararArticulosCocina(boolean separarArticulosCocina) {
        this.separarArticulosCocina = separarArticulosCocina;
    }

    public boolean isCargoServicioArticulo() {
        return cargoServicioArticulo;
    }

    public void setCargoServicioArticulo(boolean cargoServicioArticulo) {
        this.cargoServicioArticulo = cargoServicioArticulo;
    }

    public boolean isMostrarCamposLibresInfoArticulo() {
        return mostrarCamposLibresInfoArticulo;
    }

    public void setMostrarCamposLibresInfoArticulo(boolean mostrarCamposLibresInfoArticulo) {
        this.mostrarCamposLibresInfoArticulo = mostrarCamposLibresInfoArticulo;
    }

    public boolean isSolicitarNumHabitacionMesa() {
        return solicitarNumHabitacionMesa;
    }

    public void setSolicitarNumHabitacionMesa(boolean solicitarNumHabitacionMesa) {
        this.solicitarNumHabitacionMesa = solicitarNumHabitacionMesa;
    }

    public int getAskMinNumberGuests() {
        return askMinNumberGuests;
    }

    /**
     * Not compared with askMaxNumberGuests. Setting min to 5 while max stays 0 leaves min greater
     * than max.
     */
    public void setAskMinNumberGuests(int askMinNumberGuests) {
        this.askMinNumberGuests = askMinNumberGuests;
    }

    public int getAskMaxNumberGuests() {
        return askMaxNumberGuests;
    }

    public void setAskMaxNumberGuests(int askMaxNumberGuests) {
        this.askMaxNumberGuests = askMaxNumberGuests;
    }

    /**
     * Uses the get prefix instead of is, unlike every other boolean accessor in this class, so
     * callers must use this exact name.
     */
    public boolean getOcultarBotonPropina() {
        return ocultarBotonPropina;
    }

    public void setOcultarBotonPropina(boolean ocultarBotonPropina) {
        this.ocultarBotonPropina = ocultarBotonPropina;
    }

    public boolean isUsarCargoServicio() {
        return usarCargoServicio;
    }

    public void setUsarCargoServicio(boolean usarCargoServicio) {
        this.usarCargoServicio = usarCargoServicio;
    }

    public int getArticuloCargoServicio() {
        return articuloCargoServicio;
    }

    public void setArticuloCargoServicio(int articuloCargoServicio) {
        this.articuloCargoServicio = articuloCargoServicio;
    }

    public boolean isSolicitarMotivoDevolucionCocina() {
        return solicitarMotivoDevolucionCocina;
    }

    public void setSolicitarMotivoDevolucionCocina(boolean solicitarMotivoDevolucionCocina) {
        this.solicitarMotivoDevolucionCocina = solicitarMotivoDevolucionCocina;
    }

    public int getOrdenFijarOrden1() {
        return ordenFijarOrden1;
    }

    public void setOrdenFijarOrden1(int ordenFijarOrden1) {
        this.ordenFijarOrden1 = ordenFijarOrden1;
    }

    public int getOrdenFijarOrden2() {
        return ordenFijarOrden2;
    }

    public void setOrdenFijarOrden2(int ordenFijarOrden2) {
        this.ordenFijarOrden2 = ordenFijarOrden2;
    }

    /**
     * Reads pedirCamosLibresTotalizar, the field whose name is spelled differently from this
     * accessor.
     */
    public boolean isPedirCamposLibresTotalizar() {
        return pedirCamosLibresTotalizar;
    }

    public void setPedirCamposLibresTotalizar(boolean pedirCamosLibresTotalizar) {
        this.pedirCamosLibresTotalizar = pedirCamosLibresTotalizar;
    }

    public boolean isPaintImagesOnFormat() {
        return paintImagesOnFormat;
    }

    public void setPaintImagesOnFormat(boolean paintImagesOnFormat) {
        this.paintImagesOnFormat = paintImagesOnFormat;
    }

    public boolean isPaintLineImagesOnFormat() {
        return paintLineImagesOnFormat;
    }

    public void setPaintLineImagesOnFormat(boolean paintLineImagesOnFormat) {
        this.paintLineImagesOnFormat = paintLineImagesOnFormat;
    }

    public boolean isAskTefAmount() {
        return askTefAmount;
    }

    public void setAskTefAmount(boolean askTefAmount) {
        this.askTefAmount = askTefAmount;
    }

    public boolean isCalcIncPrecioUds() {
        return calcIncPrecioUds;
    }

    public void setCalcIncPrecioUds(boolean calcIncPrecioUds) {
        this.calcIncPrecioUds = calcIncPrecioUds;
    }
}
