/*
 * Product grid used while selling that turns a tapped product into a ticket line. Products are
 * shown through ProductsGrid2, and all selection logic is handed to a TicketLineWizardController
 * built in the constructor. The public add/remove methods only attach listeners to that
 * controller's ValueEvents, and the other methods forward into its steps. Listeners may be called
 * from worker threads, because the controller fires its stock and unit-control results from
 * background threads.
 */
package icg.telecomanda.controls.ticketlinewizard;

import com.google.inject.Inject;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.ProductAddLinea;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.controls.productsgrid2.ProductsGrid2;
import icg.telecomanda.controls.ticketlinewizard.adapter.ATicketLineWizardAdapter;
import icg.telecomanda.controls.ticketlinewizard.controller.TicketLineWizardController;

import java.util.Objects;

public class TicketLineWizard extends ProductsGrid2<Product> {
	@Inject private TelecomandaConfig config;

	/**
	 * Built once per wizard from this grid and its adapter; it subscribes to the grid's
	 * product-selected event itself, so taps reach it without more wiring.
	 */
	private final TicketLineWizardController controller;
	
	public void addOnProductSelectedListener(IOnValueEventListener<TicketLine> listener) {
		controller.onProductSelectedEvent.addListener(listener);
	}
	public void removeOnProductSelectedListener(IOnValueEventListener<TicketLine> listener) {
		controller.onProductSelectedEvent.removeListener(listener);
	}
	public void addOnSelectionCanceledListener(IOnValueEventListener<Void> listener) {
		controller.onSelectionCanceledEvent.addListener(listener);
	}
	public void removeOnSelectionCanceledListener(IOnValueEventListener<Void> listener) {
		controller.onSelectionCanceledEvent.removeListener(listener);
	}

	public void addOnSelectionShowMessageListener(IOnValueEventListener<String> listener) {
		controller.onSelectionShowMessage.addListener(listener);
	}
	public void removeOnSelectionShowMessageListener(IOnValueEventListener<String> listener) {
		controller.onSelectionShowMessage.removeListener(listener);
	}

	public void addOnVenderSinImpuestos(IOnValueEventListener<Product> listener) {
		controller.onVenderSinImpuestos.addListener(listener);
	}
	public void removeOnVenderSinImpuestos(IOnValueEventListener<Product> listener) {
		controller.onVenderSinImpuestos.removeListener(listener);
	}

	public void addOnStockComprobadoListener(IOnValueEventListener<ProductAddLinea> listener) {
		controller.onStockComprobadoEvent.addListener(listener);
	}
	public void removeStockComprobadoListener(IOnValueEventListener<ProductAddLinea> listener) {
		controller.onStockComprobadoEvent.removeListener(listener);
	}

	public void addOnProductClicked(IOnValueEventListener<Void> listener) {
		controller.onProductClicked.addListener(listener);
	}
	public void removeOnProductClicked(IOnValueEventListener<Void> listener) {
		controller.onProductClicked.removeListener(listener);
	}
	
	public void addOnControlUnidadesListener(IOnValueEventListener<ProductAddLinea> listener) {
		controller.onControlUnidadesEvent.addListener(listener);
	}
	public void removeControlUnidadesListener(IOnValueEventListener<ProductAddLinea> listener) {
		controller.onControlUnidadesEvent.removeListener(listener);
	}

	public TicketLineWizard(ATicketLineWizardAdapter adapter) {
		super(adapter);
		
		Objects.requireNonNull(adapter, "An ATicketLineWizardAdapter must be provided to populate the TicketLineWizard");
		
		this.controller = new TicketLineWizardController(this, adapter);
		
		// When isShowPricesOnSell is false, the grid hides prices.
		this.setHidePrice(!config.isShowPricesOnSell());
	}

	@Override
	protected void setSelected(Product item, boolean selected){
		item.setSelected(selected);
	}

	/**
	 * Goes into the same price-asking step as selectProductAskingPrice, with the given line; no
	 * tax, unit-limit or stock checks run on this path.
	 */
	public void selectedProduct(Product product, TicketLine line, double units){
		controller.selectedProductAskingPrice(product, line);
	}

	/**
	 * While this flag is true, the controller ignores product taps; the price-asking steps clear
	 * it again.
	 */
	public void setArticuloConAviso(Boolean conAviso){
		controller.setArticuloConAviso(conAviso);
	}
	/**
	 * One-shot request: the controller clears it as soon as it opens the price-increment prompt.
	 */
	public void setHasToAskForPriceInc(boolean hasToAskForPrice){
		controller.setHasToAskForPrice(hasToAskForPrice);
	}
	/**
	 * Runs the controller's tap handling again; after a tax-free product was reported through
	 * onVenderSinImpuestos, this second pass gets past the tax check.
	 */
	public void VenderSinImpuestos(Product product){
		controller.VenderSinImpuestos(product);
	}

	public void ResetVenderSinImpuestos(){
		controller.ResetVenderSinImpuestos();
	}
	/**
	 * With askPrice true, the flow goes straight on to price asking when no stock warning is
	 * configured; otherwise the result arrives later through the stock-checked listeners.
	 */
	public void comprobarStock(Product product, TicketLine line, double units){
		controller.comprobarArticuloStock(product, line, units, true);
	}

	public void selectProductAskingPrice(Product product, TicketLine line){ controller.selectedProductAskingPrice(product, line);}
}
