/*
 * Callbacks through which a total controller reports to the receiver handed to it with
 * setOnControllerTotalListener: payment means loaded or changed, rounding, change and amounts to
 * collect, totalize, subtotal and printing results, hotel room lookups and charges, plugin
 * document saves, print designs, free fields, account payments, tips and promotions. Every method
 * returns void, so a receiver only reacts and cannot pass a value back to the controller through
 * these calls. The NULL constant is a receiver in which every method is empty, usable wherever
 * events should be ignored.
 */
package icg.telecomanda.bussiness.controllers.total;

import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Promocion;
import icg.telecomanda.bussiness.entities.SubtotalResponse;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public interface ITotalControllerListener {
    void onControllerInizialized(boolean updateList);
    void onFormasPagoLoaded(boolean cancelarTicketTotalDLL);
    /**
     * Two overloads; the boolean one also carries an updateRounding flag.
     */
    void onFormasPagoChanged();
    void onFormasPagoChanged(boolean updateRounding);
    void onRoundingChanged();
    void onPaymentAmountChanged();
    void onConsultaDllExterna(PaymentMean paymentMean, boolean mostrarMsgGenerarNuevaMinuta);
    void onConfirmarPagoParcialDLL(PaymentMean formaPago);
    void onTotalizeFinished(boolean updateRounding);
    /**
     * Subtotal outcomes come as a SubtotalResponse, unlike onSihotSubTotalFinished, which carries
     * nothing.
     */
    void onSubTotalFinished(SubtotalResponse subtotalResponse);
    /**
     * The boolean flags a change value below zero, so receivers need not compare the Amount
     * themselves.
     */
    void onCambioChanged(Amount _CAMBIO, boolean valueLessThanCero);
    void onErrorPrinting(String idformapagoaddprint, String pedirpropina, String CadenaPagos, String chequecese, boolean ticketCompleted);
    void onSelectCustomer(PaymentMean paymentMean);
    void onCustomerChanged(PaymentMean paymentMean);
    void onFinishLoadDefaultPrintDesign(PrintDesign printDesign);
    void onShowProgress(String barcodeSearch);
    void onErrorHabSihot(String cabHab);
    void onDismissProgress();
    void onFinishLaunchCargoSihot(String facturaFromSihot);
    void onSihotSubTotalFinished();
    void onPrintStep(String ticketSerieToPrint, String ticketSerieTypeToPrint, String ticketnumberToPrint, boolean enviarSap);
    /**
     * The amount comes with its decimal separator, currency, grouping separator, symbol and symbol
     * position as separate strings, so the receiver formats it from what it is given.
     */
    void onImporteCobrarChanged(Amount valor, String decimalseparator, String currencyString, String groupingseparator, String simbolo, String symbolposition, String importacion);
    void onLoadInfoHabSihot(InfoHabSihot infoHabSihot);
    void onTransferAmountError(String message);
    void onMessage(String message, TMessage messageType, boolean sihotVersionEurocar);
    void onCambiarImporteFinished();
    void onChangeMotivoDtoFinished();
    void onLaunchPluginEnterTotalAfterApplyMixMatch();
    void onDestinoCambioChanged(boolean showInfoHab, int hasPendingMoved);
    void onCancelTotal();
    void onSendPluginSaveDocBeforePrint(int ticketId, String terminalNombre, int idTicketWristband, String idSerieWristband);
    void onSendPluginSaveDoc(int ticketId, String terminalNombre, int idTicketWristband, String idSerieWristband);
    void onDissenysLoaded(List<PrintDesign> dissenys);
    void onGetCamposLibresTicketsventa(ArrayList<CampoLibre> campoLibres);
    void onAskAccountPayments(boolean avisarSuperarCuentaCliente);
    void onChangeTip(Amount value);
    void onControlVisiblePromociones(boolean showInfoHab);
    /**
     * onSetPromociones delivers the list, while onSetVisiblePromociones and
     * onControlVisiblePromociones carry only booleans for showing it.
     */
    void onSetPromociones(List<Promocion> promociones);
    void onSetVisiblePromociones(boolean b);
    /**
     * As an interface field it is implicitly public, static and final, so one stateless anonymous
     * instance is shared by everyone who uses it. Several overrides use parameter names that
     * differ from the declarations above; Java matches parameters by position, so these names say
     * nothing different about the values received.
     */
    ITotalControllerListener NULL = new ITotalControllerListener() {

        @Override
        public void onFinishLoadDefaultPrintDesign(PrintDesign printDesign) {
        }

        @Override
        public void onLoadInfoHabSihot(InfoHabSihot infoHabSihot) {
        }

        @Override
        public void onFinishLaunchCargoSihot(String facturaFromSihot) {
        }

        @Override
        public void onErrorHabSihot(String cabHab) {
        }

        @Override
        public void onCustomerChanged(PaymentMean paymentMean) {
        }

        @Override
        public void onSelectCustomer(PaymentMean paymentMean) {
        }

        @Override
        public void onErrorPrinting(String idformapagoaddprint,
                                    String pedirpropina, String cadenaPagos, String chequecese,
                                    boolean ticketCompleted) {
        }

        @Override
        public void onCambioChanged(Amount cambio, boolean valueLessThanCero) {
        }

        @Override
        public void onSubTotalFinished(SubtotalResponse subtotalResponse) {
        }

        @Override
        public void onSihotSubTotalFinished() {
        }

        // ticketCompleted here receives the same boolean the declaration calls updateRounding.
        @Override
        public void onTotalizeFinished(boolean ticketCompleted) {
        }

        @Override
        public void onPaymentAmountChanged() {
        }

        @Override
        public void onRoundingChanged() {
        }

        @Override
        public void onFormasPagoChanged(boolean updateRounding) {
        }

        @Override
        public void onFormasPagoChanged() {
        }

        // updateRounding here is the argument declared as cancelarTicketTotalDLL.
        @Override
        public void onFormasPagoLoaded(boolean updateRounding) {

        }

        // updateView receives the value declared as updateList.
        @Override
        public void onControllerInizialized(boolean updateView) {

        }

        @Override
        public void onDismissProgress() {

        }

        @Override
        public void onShowProgress(String msg) {

        }

        @Override
        public void onPrintStep(String ticketSerieToPrint, String ticketSerieTypeToPrint, String ticketnumberToPrint, boolean enviarSap) {
        }

        @Override
        public void onImporteCobrarChanged(Amount valor, String decimalseparator,
                                           String currencyString, String groupingseparator, String simbolo, String symbolposition, String importacion) {
        }

        @Override
        public void onTransferAmountError(String message) {
        }

        // showInfoHab here receives the third, boolean argument of the declared onMessage.
        @Override
        public void onMessage(String message, TMessage messageType, boolean showInfoHab) {
        }

        @Override
        public void onCambiarImporteFinished() {
        }

        @Override
        public void onConsultaDllExterna(PaymentMean paymentMean, boolean mostrarMsgGenerarNuevaMinuta) {
        }

        @Override
        public void onConfirmarPagoParcialDLL(PaymentMean formaPago) {
        }

        @Override
        public void onChangeMotivoDtoFinished() {
        }

        @Override
        public void onLaunchPluginEnterTotalAfterApplyMixMatch() {

        }

        // By position, forzarRecargarTiquet receives showInfoHab and tablaId receives
        // hasPendingMoved.
        @Override
        public void onDestinoCambioChanged(boolean forzarRecargarTiquet, int tablaId) {

        }

        @Override
        public void onCancelTotal() {

        }

        // By position, ticketserie receives terminalNombre, idTerminal receives idTicketWristband
        // and terminalName receives idSerieWristband; onSendPluginSaveDoc below maps the same way.
        @Override
        public void onSendPluginSaveDocBeforePrint(int ticketId, String ticketserie, int idTerminal, String terminalName) {

        }

        @Override
        public void onSendPluginSaveDoc(int ticketId, String ticketserie, int idTerminal, String terminalName) {

        }

        @Override
        public void onDissenysLoaded(List<PrintDesign> dissenys) {

        }

        @Override
        public void onGetCamposLibresTicketsventa(ArrayList<CampoLibre> campoLibres) {

        }

        @Override
        public void onAskAccountPayments(boolean avisarSuperarCuentaCliente) {

        }

        @Override
        public void onChangeTip(Amount value) {

        }

        @Override
        public void onControlVisiblePromociones(boolean showInfoHab) {

        }

        @Override
        public void onSetPromociones(List<Promocion> promociones) {

        }

        @Override
        public void onSetVisiblePromociones(boolean visible) {

        }
    };
}
