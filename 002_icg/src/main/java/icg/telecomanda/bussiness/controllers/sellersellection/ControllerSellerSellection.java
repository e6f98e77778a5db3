/*
 * Drives the seller login screen: it hands out pages of sellers from the injected seller source,
 * and checks a typed password, an RFID read or a seller code on a background thread. Each attempt
 * is routed by its EAuthenticationTarget to a time-clock check-in, a check-out or entry into the
 * program. Every outcome goes back through the single registered listener, as a message or as a
 * page-loaded, check-in/out or seller-authenticated event. The shared validatingSeller flag makes
 * an attempt that starts while another runs return without effect. It also prints the ticket text
 * returned by the seller source and forwards photo-loading events to the listener.
 */
package icg.telecomanda.bussiness.controllers.sellersellection;

import com.google.inject.Inject;

import icg.common.android.devices.printer.ICGPrinterAVPOS;
import icg.common.android.devices.printer.ICGPrinterComercia;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.android.devices.printer.ICGPrinterExternalApk;
import icg.common.android.devices.printer.ICGPrinterTongLiang1008;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.Page;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.IAuthenticationModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISellersSourceModel;
import icg.telecomanda.bussiness.model.interfaces.ITimeClockControlModel;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;

public class ControllerSellerSellection implements IControllerSellerSellection, OnPhotoLoadingListener {

    /**
     * Set while a verification thread runs and cleared in its finally block; a verifyPassword or
     * verifySellerId thread that finds it true returns at once, so taps made during a check are
     * dropped, not queued. It is volatile because only those worker threads read and write it.
     */
    private volatile boolean validatingSeller = false;
    @Inject
    private ISellersSourceModel Sellers;

    @Inject
    private TelecomandaConfig configTelecomanda;

    @Inject
    private ITimeClockControlModel TimeClockControl;

    @Inject
    private LogRegister log;

    @Inject
    private ISelectedSellerModel selectedSeller;

    @Override
    public ISellersSourceModel getSellers() {
        return Sellers;
    }

    @Override
    public ITimeClockControlModel getTimeClockControl() {
        return TimeClockControl;
    }

    @Inject
    private IAuthenticationModel Authentication;

    @Override
    public IAuthenticationModel getAuthentication() {
        return Authentication;
    }

    /**
     * Asks the source for page pPage, stores it as the source's current page (the page
     * PhotosLoadingThread walks), tells the listener and returns its sellers. On any exception it
     * returns an empty list, reports the error and raises onPageSellerLoaded with the
     * still-current page and false.
     */
    @Override
    public List<Seller> getSellersPage(int pPage) {
        Page<Seller> page;
        List<Seller> penosLlena;
        try {
            page = Sellers.getPage(pPage);
            Sellers.setPage(page);

            if (eventListener != null)
                eventListener.onPageSellerLoaded(page, true);

            penosLlena = page.getElements();

        } catch (Exception ex) {
            penosLlena = new ArrayList<Seller>();
            log.writeLog("(ControllerSellerSellection) -> getSellersPage() - EXCEPTION... " + ex.getMessage());
            if (eventListener != null)
                eventListener.onMessage(ex.getMessage(), TMessage.TERROR);

            if (eventListener != null)
                eventListener.onPageSellerLoaded(Sellers.getPage(), false);
        }

        return penosLlena;
    }

    /**
     * Passes the page size to the seller source; a failure is logged and shown as an error instead
     * of being thrown.
     */
    @Override
    public void setSellersCountPage(int pPageCount) {
        try {
            Sellers.setSellersCountPage(pPageCount);
        } catch (Exception ex) {
            log.writeLog("(ControllerSellerSellection) -> setSellersCountPage() - EXCEPTION... " + ex.getMessage());
            if (eventListener != null)
                eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
        }
    }


    @Override
    public void loadFotosVendedores() {
    }

    /**
     * The check runs on a new thread, so the caller returns at once and results arrive only
     * through listener callbacks on that thread. sPassword holds either a typed password or, when
     * dataReadedByRFID is true, an RFID read, and every branch picks the matching RFID or password
     * call.
     */
    @Override
    public void verifyPassword(final String sPassword, final EAuthenticationTarget pAuthTarget, final boolean dataReadedByRFID) {
        new Thread() {
            // A blank or whitespace-only entry cancels; otherwise the entry resolves to a seller
            // code, with -1 meaning no match. A matched seller that is descatalogado gets no
            // callback at all, and an active one must also be registered, per a check that takes
            // whether the time clock is enabled, before doSellerAuthenticated runs.
            private void DoEnterProgram() {
                int CodVendedor;

                try {
                    if (sPassword.trim().length() == 0) {
                        eventListener.onCancel();
                    } else {
                        CodVendedor = dataReadedByRFID ? Authentication.checkRFID(sPassword) : Authentication.checkPassword(sPassword);

                        if (eventListener == null)
                            return;

                        if (CodVendedor == -1) {
                            eventListener.onMessage(Messages.messages.getString("sPasswordNotFound"), TMessage.TINFORMATION);

                        } else if (!Sellers.getSellerDescatalogado(CodVendedor)) {
                            if (Sellers.isSellerRegistered(CodVendedor, TimeClockControl.isEnabled()))
                                doSellerAuthenticated(CodVendedor);
                            else
                                eventListener.onMessage(Messages.messages.getString("sSellerNotRegistered"), TMessage.TINFORMATION);
                        }
                    }
                } catch (Exception ex) {
                    log.writeLog("(ControllerSellerSellection) -> verifyPassword() - EXCEPTION(2)... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
                }
            }

            @Override
            public void run() {
                // Drops this attempt when another verification is already running.
                synchronized (ControllerSellerSellection.this) {
                    if (validatingSeller)
                        return;

                    validatingSeller = true;
                }

                try {
                    switch (pAuthTarget) {
                        case CheckIn:
                            ITimeClockControlModel.TResultCheckin ResultCI = dataReadedByRFID ? TimeClockControl.checkInByRFID(sPassword) : TimeClockControl.checkInByPassword(sPassword);
                            // The seller code for the result is looked up from the same entry
                            // through getIdSellerByPassRegistry, whether or not it came from RFID.
                            TratarResultadoCheckin(ResultCI, Sellers.getIdSellerByPassRegistry(sPassword));
                            break;

                        case CheckOut:
                            ITimeClockControlModel.TResultCheckout ResultCO = dataReadedByRFID ? TimeClockControl.checkOutByRFID(sPassword) : TimeClockControl.checkOutByPassword(sPassword);
                            TratarResultadoCheckout(ResultCO, Sellers.getIdSellerByPassRegistry(sPassword));
                            break;

                        case EnterProgram:
                            DoEnterProgram();
                            break;

                        case NoSpecified:
                            // cuando no está habilitado el autoregistro (TimeClockControl no habilitado)
                            if (!TimeClockControl.isEnabled())
                                DoEnterProgram();

                            else {
                                //El Autoregistro está habilitado: si está registrado lo hacemos pasar
                                int codSeller;

                                // In time-clock mode the entry is matched only against registered
                                // sellers; -1 means none matches and gives the not-found message,
                                // and no check-in is attempted here, unlike the id-based path in
                                // verifySellerId.
                                if (dataReadedByRFID)
                                    codSeller = Sellers.getRegisteredSellerByRFID(sPassword);
                                else
                                    codSeller = Sellers.getRegisteredSellerByPassword(sPassword);

                                if (codSeller == -1) {
                                    if (eventListener != null)
                                        eventListener.onMessage(Messages.messages.getString("sPasswordNotFound"), TMessage.TINFORMATION);
                                } else {
                                    if (eventListener != null)
                                        doSellerAuthenticated(codSeller);
                                }
                            }
                            break;
                    }
                } catch (Exception ex) {

                    log.writeLog("(ControllerSellerSellection) -> verifyPassword() - EXCEPTION(2)... " + ex.getMessage());
                    ex.printStackTrace();
                    if (eventListener != null)
                        eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
                } finally {
                    // Cleared even after an exception, so a failed check does not block later
                    // ones.
                    validatingSeller = false;
                }
            }
        }.start();
    }

    /**
     * Se entra en este método cuando el vendedor se ha autenticado con éxito
     * @param codSeller
     * @throws Exception
     */
    private void doSellerAuthenticated (int codSeller) throws Exception {
        //Se guarda el vendedor autenticado como vendedor seleccionado
        selectedSeller.setSelectedSeller(this.getSellers().getSellerById(codSeller));

        // The seller is stored as selected before this check. When its config has isCajonVendedor
        // set, getVenededorEnCaja must also hold for that code; otherwise the error message is
        // sent, onSellerAuthenticated is not raised, and the seller stays stored as selected.
        if (selectedSeller.getSelectedSeller().getConfig().isCajonVendedor() && !selectedSeller.getVenededorEnCaja(codSeller)) {
            eventListener.onMessage(Messages.messages.getString("sCajonVendedor"), TMessage.TERROR);
        } else{
            eventListener.onSellerAuthenticated(codSeller);
        }
    }


    /**
     * Same threading and validatingSeller guard as verifyPassword, but starting from a seller
     * code, so check-in and check-out go by id and that id is reported as is.
     */
    @Override
    public void verifySellerId(final int iCodSeller, final EAuthenticationTarget pAuthTarget) {
        new Thread(new Runnable() {
            private void DoEnterProgram() {
                //Verificamos que el vendedor está registrado:
                //  - si está registrado y no tiene password entramos en la app
                //  - si está registrado y tiene password se pide que la introduzca
                //  - si no está registrado devolvemos un mensaje indicando que no está registrado
                if (Sellers.isSellerRegistered(iCodSeller, TimeClockControl.isEnabled())) {
                    try {
                        // A seller with a password is not authenticated here; the listener only
                        // gets the prompt message and nothing further happens in this call.
                        if (Sellers.hasSellerPassword(iCodSeller)) {
                            if (eventListener != null)
                                eventListener.onMessage(Messages.messages.getString("sIntroduzcaPassword1"), TMessage.TINFORMATION);
                        } else {
                            if (eventListener != null)
                                doSellerAuthenticated(iCodSeller);
                        }
                    } catch (Exception ex) {
                        log.writeLog("(ControllerSellerSellection) -> isTimeClockEnabled() - EXCEPTION(1)... " + ex.getMessage());
                        if (eventListener != null)
                            eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
                    }
                } else
                    if (eventListener != null)
                        eventListener.onMessage(Messages.messages.getString("sSellerNotRegistered"), TMessage.TINFORMATION);
            }

            @Override
            public void run() {
                synchronized (ControllerSellerSellection.this) {
                    if (validatingSeller)
                        return;

                    validatingSeller = true;
                }

                try {
                    switch (pAuthTarget) {
                        case CheckIn:
                            ITimeClockControlModel.TResultCheckin ResultCI = TimeClockControl.checkInById(iCodSeller);
                            TratarResultadoCheckin(ResultCI, iCodSeller);
                            break;

                        case CheckOut:
                            ITimeClockControlModel.TResultCheckout ResultCO = TimeClockControl.checkOutById(iCodSeller);
                            TratarResultadoCheckout(ResultCO, iCodSeller);
                            break;

                        case EnterProgram:
                            DoEnterProgram();
                            break;

                        case NoSpecified:
                            //Usado tanto para el modo autoregistro como para el no autoregistro
                            Boolean IsRegisty;
                            // Registration is read once. With the clock enabled, an unregistered
                            // seller is checked in by id and the check-in result decides the
                            // message; in every other case, including a disabled clock, the seller
                            // goes through DoEnterProgram, which repeats the registration check.
                            IsRegisty = Sellers.isSellerRegistered(iCodSeller, TimeClockControl.isEnabled());

                            //Si el TimeClockController está activado y el vendedor no está registrado ->
                            // registrar Checkin; en caso contrario se entra en el programa
                            if (TimeClockControl.isEnabled() && !IsRegisty) {

                                if (IsRegisty) {
                                    ITimeClockControlModel.TResultCheckout ResultCheckout2 = TimeClockControl.checkOutById(iCodSeller);
                                    TratarResultadoCheckout(ResultCheckout2, iCodSeller);
                                } else {
                                    ITimeClockControlModel.TResultCheckin ResultCheckin2 = TimeClockControl.checkInById(iCodSeller);
                                    TratarResultadoCheckin(ResultCheckin2, iCodSeller);
                                }

                            } else
                                DoEnterProgram();

                            break;
                    }
                } catch (Exception ex) {
                    log.writeLog("(ControllerSellerSellection) -> verifySellerId() - EXCEPTION(2)... " + ex.getMessage());
                    if (eventListener != null)
                        eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
                } finally {
                    validatingSeller = false;
                }
            }
        }).start();
    }

    /**
     * Returns false when reading the setting throws, so a failing time clock counts as disabled.
     */
    @Override
    public boolean isTimeClockEnabled() {
        try
        {
            return TimeClockControl.isEnabled();
        }
        catch(Exception ex)
        {
            log.writeLog("(ControllerSellerSellection) -> isTimeClockEnabled() - EXCEPTION... " + ex.getMessage());
            return false;
        }
    }

    /**
     * Turns a check-in result into one listener call: success reports the seller's name with
     * TCHECKIN, while an unknown password or an already registered seller each give an information
     * message. Any other result produces no callback. The listener is called without a null check,
     * so one is expected to be set.
     */
    private void TratarResultadoCheckin(ITimeClockControlModel.TResultCheckin ResultCI, int iCodSeller) {
        // Procesar Resultado del Checkin y mostrar mensajes adecuados (si es el caso)
        Seller Seller;
        switch (ResultCI)
        {
            case TCHECKINOK:
                {
                    Seller = Sellers.getSellerById(iCodSeller);
                    eventListener.onCheckinCheckout(iCodSeller, Seller.getNombre(), OnControllerSellerSellectionListener.TMovimientoCheck.TCHECKIN);
                }
                break;

            case TPASSWORDNOTFOUND:
                eventListener.onMessage(Messages.messages.getString("sPasswordNotFound"), TMessage.TINFORMATION);
                break;

            case TSELLERREGISTERED:
                eventListener.onMessage(Messages.messages.getString("sSellerRegistered"), TMessage.TINFORMATION);
                break;
        }
    }

    /**
     * Mirror of TratarResultadoCheckin for check-out: success reports TCHECKOUT with the seller's
     * name, and a seller not registered on the clock gets that message.
     */
    private void TratarResultadoCheckout(ITimeClockControlModel.TResultCheckout ResultCO, int iCodSeller){
        // Procesar Resultado del Checkout y mostrar mensajes adecuados (si es el caso)
        Seller seller;
        switch (ResultCO) {
            case TCHECKOUTOK:
                {
                    seller = Sellers.getSellerById(iCodSeller);
                    eventListener.onCheckinCheckout(iCodSeller, seller.getNombre(), OnControllerSellerSellectionListener.TMovimientoCheck.TCHECKOUT);
                }
                break;

            case TPASSWORDNOTFOUND:
                eventListener.onMessage(Messages.messages.getString("sPasswordNotFound"), TMessage.TINFORMATION);
                break;

            case TSELLERNOTREGISTERED:
                eventListener.onMessage(Messages.messages.getString("sSellerNotRegistered"), TMessage.TINFORMATION);
                break;
        }
    }

    // -----------------------------
    // propiedades privadas
    // -----------------------------

    private OnControllerSellerSellectionListener eventListener;

    /**
     * Only one listener is kept; a new one replaces the old, and null silences every callback that
     * is null-checked.
     */
    @Override
    public void setOnControllerSellerSellectionListener(OnControllerSellerSellectionListener listener) {
        eventListener = listener;
    }

    /**
     * OnPhotoLoadingListener callbacks, which forward photo-loader messages and loaded photos to
     * the listener when one is set.
     */
    @Override
    public void onMessage(String message, TMessage type) {
        if (eventListener != null)
            eventListener.onMessage(message, type);
    }

    @Override
    public void onFotoLoaded(int codSeller) {
        if (eventListener != null)
            eventListener.onFotoLoaded(codSeller);
    }

    /**
     * On its own thread, fetches the ticket text from the seller source and, if non-empty,
     * prepends the printer's logo sequence when logo printing is on, then prints with
     * printerListener attached and closes the printer.
     */
    @Override
    public void reimprimir() {
        Thread reimprimir = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sTicket = "";
                    sTicket = Sellers.reimprimir();
                    // An empty string means nothing to print, and the printer is not touched.
                    if (!sTicket.equalsIgnoreCase("")) {
                        if (configTelecomanda.getPrinter().isIsPrintLogo()) {
                            sTicket = configTelecomanda.getPrinter().getDevice().getSeqLogo() + sTicket;
                        }
                        configTelecomanda.getPrinter().getDevice().setOnPrinterListener(printerListener);
                        try {
                            configTelecomanda.getPrinter().getDevice().Print(sTicket, true, configTelecomanda.getLogoEmpresaBase64());
                        } catch (Exception e) {
                            configTelecomanda.getPrinter().getDevice().setOnPrinterListener(null);
                            throw e;
                        } finally {
                            configTelecomanda.getPrinter().getDevice().ClosePrinter();
                        }
                    }

                    if(eventListener != null)
                    {
                        // For these printer classes the finish notice is left to printerListener;
                        // for any other device onFinishReimprimir is raised here once the print
                        // calls return, also when the ticket was empty.
                        if(!(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterAVPOS) &&
                                !(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterComercia) &&
                                !(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna) &&
                                !(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008) &&
                                !(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterExternalApk)) {
                            eventListener.onFinishReimprimir();
                        }
                    }
                } catch (Exception ex) {
                    log.writeLog("(ControllerSellerSellection) -> reimprimir() - EXCEPTION... " + ex.getMessage());
                    if(eventListener != null)
                        eventListener.onMessage(ex.getMessage(), TMessage.TERROR);
                }
            }
        });
        reimprimir.start();
    }

    /**
     * Printer callbacks for the reprint; only onFinish acts, detaching this listener from the
     * device and reporting success or the printer's error message.
     */
    private OnPrinterListener printerListener = new OnPrinterListener() {

        @Override
        public void onResultTestConnection(int result) {
        }

        @Override
        public void onMessage(String message, OnPrinterListener.TMessage type) {
        }

        @Override
        public void onCardReaded() {

        }

        @Override
        public void onFinish(boolean success, String messageError) {
            // Detached first so later print jobs do not report to this listener.
            configTelecomanda.getPrinter().getDevice().setOnPrinterListener(null);
            if (eventListener != null) {
                if(success){
                    eventListener.onFinishReimprimir();
                }else{
                    eventListener.onMessage(messageError, icg.telecomanda.bussiness.types.TMessage.TERROR);
                }
            }
        }
    };
}
