/*
 * Decides what happens when a product is tapped in the ticket line wizard. It checks tax, unit
 * limits, availability, zero prices, stock and unit control, may prompt for a price or units, and
 * runs complex products through TicketStepActivity steps. It ends by announcing a TicketLine or a
 * cancel through its public ValueEvents. Taps come in through the listener set up in the
 * constructor, go to productClicked, then to selectedProductAskingPrice and
 * selectedProductAskedPrice. The flags articuloSeleccionado, articuloConAviso, hasToAskForPrice
 * and lineaSinImpuesto are shared by these steps, by the prompt callbacks and by the worker
 * threads that run the server checks.
 */
package icg.telecomanda.controls.ticketlinewizard.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.entities.LargeDataRequest;
import icg.telecomanda.bussiness.entities.LineControlUnidades;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.ProductAddLinea;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLinePath;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.IProductModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.model.interfaces.ITurnsModel;
import icg.telecomanda.bussiness.types.TicketLineStack;
import icg.telecomanda.bussiness.webservice.interfaces.IControlUnidadesWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.ticketlinewizard.TicketLineWizard;
import icg.telecomanda.controls.ticketlinewizard.adapter.ATicketLineWizardAdapter;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda.pantallas.numberprompt.DoublePromptValues;
import icg.telecomanda.pantallas.ticketstep.TicketStepActivity;

import java.util.ArrayList;
import java.util.UUID;

public class TicketLineWizardController {

	@Inject private TicketLineStack stack;
	@Inject private TelecomandaConfig config;
	@Inject private ISourceCurrency currency;
	@Inject private Robot robot;

	@Inject protected ITicketWebService wsTicket;
	@Inject private IProductModel productModel;
	@Inject private ITurnsModel turnsModel;
	@Inject private ISellController controller;
	@Inject private IControlUnidadesWebService controlUnidadesWS;

	/**
	 * These are public so the wizard can attach listeners, and they are filled by injection in the
	 * constructor before the grid listener can fire them.
	 */
	public @Inject ValueEvent<TicketLine> onProductSelectedEvent;
	public @Inject ValueEvent<Void> onProductClicked;
	public @Inject ValueEvent<Void> onSelectionCanceledEvent;
	public @Inject ValueEvent<String> onSelectionShowMessage;
	public @Inject ValueEvent<ProductAddLinea> onStockComprobadoEvent;
	public @Inject ValueEvent<ProductAddLinea> onControlUnidadesEvent;
	public @Inject ValueEvent<Product> onVenderSinImpuestos;

	/**
	 * True while a tap is being handled; another tap during that time cancels the entry. It is
	 * volatile because worker threads clear it.
	 */
	private volatile boolean articuloSeleccionado = false;
	/**
	 * While true, productClicked ignores taps; it is set during the stock check and cleared in the
	 * finally blocks of the price steps.
	 */
	private boolean articuloConAviso = false;
	/**
	 * One-shot flag: askForPriceInc clears it before prompting, so later steps for the same line
	 * do not prompt again.
	 */
	private boolean hasToAskForPrice = false;


	/**
	 * Set when a product with no sale tax was reported through onVenderSinImpuestos; the next
	 * productClicked call then passes the tax check and resets it.
	 */
	private volatile boolean lineaSinImpuesto = false;
	/**
	 * Unit-control entries sent to the server; an entry left here after a failed call is sent to
	 * regularizarControlUnidades at the start of the next check.
	 */
	private  ArrayList<LineControlUnidades> listaControlUnidades= new ArrayList<LineControlUnidades>();

	private final ATicketLineWizardAdapter adapter;
	
	public TicketLineWizardController(TicketLineWizard wizard, ATicketLineWizardAdapter adapter) {
		
		// Must run first, so the events and services are set before the grid listener below can be
		// called.
		InjectorAccess.inject(this);
		
		this.adapter = adapter;

		wizard.addOnProductSelectedEventListener(new IOnValueEventListener<Product>() {
			@Override
			public void onEvent(Product product) {
				onProductClicked.fireEvent(null);

				// The tapped product is copied, so the steps below work on their own Product
				// instance rather than the grid's.
				Product auxProduct = new Product();
				auxProduct.Clone(product);

				// When the sell controller is in selection mode, the tap only selects the product
				// there and no ticket line is built.
				if (controller.isSelectionEvent()){
					controller.fireOnSelectionEvent(auxProduct);
				} else {
					productClicked(auxProduct);
				}
			}
		});
	}

	public double getNumSelectedProducts(Product product) {return adapter.getNumSelectedProducts(product); }

	public double getUnitsAdd() { return adapter.getUnitsAdd(); }

	public void VenderSinImpuestos(Product product) { productClicked(product);}

	/**
	 * Entry step for a tap. It returns at once while a stock check is pending and cancels when
	 * another tap is still in progress. A product whose getIdTaxSale1 is 0 or less is first sent
	 * out through onVenderSinImpuestos with the in-progress flag cleared. When VenderSinImpuestos
	 * calls back here, lineaSinImpuesto lets that product through.
	 */
	private void productClicked(Product product){
		onProductClicked.fireEvent(null);

		if (articuloConAviso){
			return;
		}

		if (articuloSeleccionado) {
			cancelTicketEntry();
			return;
		}

		articuloSeleccionado = true;

		if (product.getIdTaxSale1() > 0 || lineaSinImpuesto) {
			lineaSinImpuesto = false;

			double numSelectedProducts = getNumSelectedProducts(product);

			// A limit of 0 means no limit; with getUdsMaxDoc at 10 and 12 selected units, the tap
			// is rejected.
			if (config.getUdsMaxDoc() != 0 && numSelectedProducts > config.getUdsMaxDoc()) {
				onSelectionShowMessage.fireEvent(Messages.messages.getString("UnidadesDemasiadoGrandes"));
				cancelTicketEntry();
				articuloSeleccionado = false;
			} else {


				double unitsAux = numSelectedProducts;
				// The line starts with the adapter's selected count; only unitsAux grows, and only
				// for the stock check.
				TicketLine line = new TicketLine(unitsAux, product);

				if (product.isNoDisponible()) {
					onSelectionShowMessage.fireEvent(Messages.messages.getString("ArticuloNoDisponible"));
					cancelTicketEntry();
					articuloSeleccionado = false;
					return;
				}

				// A zero price is rejected only when the terminal forbids it and the product has
				// neither a free price nor formats.
				if (config.getTerminalTypeSettings().isNoSellingPrice0() && product.getPrice().equals(new Amount(0)) && !product.getFreePrice() && !product.hasFormats()) {
					onSelectionShowMessage.fireEvent(Messages.messages.getString("NoPermiteVenderPrecio0"));
					cancelTicketEntry();
					articuloSeleccionado = false;
					return;
				}

				// Adds the units of ticket lines with the same product id, skipping by-weight
				// ones, so the stock check sees the total: 1 selected plus lines of 2 and 3 units
				// gives 6.
				if (controller.getTicket().getLineas().size() > 0){
					for (int i = 0; i < controller.getTicket().getLineas().size(); i++) {
						if (controller.getTicket().getLineas().get(i).getProduct().getId() == product.getId() &&
								!controller.getTicket().getLineas().get(i).getProduct().isByWeight()) {
							unitsAux += controller.getTicket().getLineas().get(i).getUnits();
						}
					}
				}

				//comprobacion del stock es un proceso muy lento, que requiere de llamada al servidor
				// asi pues en el caso de que no haya que comprobarlo, se salta todo el 'if'

				if (comprobarArticuloStock(product, line, unitsAux, false) == false) {
					//comprobacion del control de unidades es un proceso muy lento, que requiere de llamada al servidor
					// asi pues en el caso de que no haya que comprobarlo, se salta todo el 'if'
					if (comprobarControlUnidades(product, line, getUnitsAdd()) == false) {
						// False means the unit check is running on a worker thread and its result
						// comes through onControlUnidadesEvent, so this path stops here.
						return;
					}
					// Reached only when no stock warning is configured and the product needs no
					// unit control; when the stock check runs instead, onStockComprobadoEvent
					// listeners receive the ProductAddLinea.
					selectedProductAskingPrice(product, line);
				}
			}
		} else {
			lineaSinImpuesto = true;
			articuloSeleccionado = false;
			onVenderSinImpuestos.fireEvent(product);
		}
	}

	/**
	 * Returns true when the product needs no unit control (not isControlarUnidades, or sold by
	 * weight), so the caller carries on. Otherwise it starts a worker thread and returns false.
	 * The worker later fires onControlUnidadesEvent with a ProductAddLinea whose error flag is set
	 * when the server returns non-blank text or the call throws. articuloSeleccionado is cleared
	 * after either outcome.
	 */
	public boolean comprobarControlUnidades(final Product product, final TicketLine line, final  double units){
		if (product.isControlarUnidades() && !product.isByWeight()) {
			Progress.showMessage("Cargando");


			new Thread(new Runnable() {
				@Override
				public void run() {

					ProductAddLinea results;
					try {

						// Entries left from an earlier call that threw are sent to
						// regularizarControlUnidades before the new check.
						if (listaControlUnidades.size() > 0){
							controlUnidadesWS. regularizarControlUnidades(listaControlUnidades);
							listaControlUnidades.clear();
						}


						// Each check gets a fresh random id; the same entry stays in
						// listaControlUnidades until controlarUnidades returns, so a throw leaves
						// it there for the next call.
						String idLinea = UUID.randomUUID().toString();
						ArrayList<LineControlUnidades> listaAux = new ArrayList<LineControlUnidades>();
						listaAux.add(new LineControlUnidades(product,units,idLinea));

						listaControlUnidades.add(new LineControlUnidades(product, units, idLinea));


						String errorUnidad = controlUnidadesWS.controlarUnidades(listaAux);
						listaControlUnidades.clear();
						if (!errorUnidad.trim().equalsIgnoreCase("")){
							results = new ProductAddLinea(product, line, units, true, errorUnidad);
						}	else {
							results = new ProductAddLinea(product, line, units, false, "");
						}


						onControlUnidadesEvent.fireEvent(results);

					} catch (Exception e) {
						results = new ProductAddLinea(product, line, units, true, e.getMessage());
						onControlUnidadesEvent.fireEvent(results);
					}
					articuloSeleccionado = false;
				}
			}).start();

			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true when a stock warning is configured and the check has gone to a worker thread.
	 * Its ProductAddLinea, with the error flag and exception message set when
	 * comprobacionStockArticuloCorrecta throws, comes through onStockComprobadoEvent. Returns
	 * false when no check is needed, after going on to the price step only if askPrice is true.
	 */
	public boolean comprobarArticuloStock(final Product product, final TicketLine line, final double unitsAux, final boolean askPrice){
		if (controller.isAvisarVentaBajoMinimos() || controller.isAvisarVentaSinStock()){
			Progress.showMessage("Cargando");
			// Blocks taps in productClicked; the worker clears it, as does the finally block of
			// the price steps.
			articuloConAviso = true;
			new Thread(new Runnable() {
				@Override
				public void run() {

					ProductAddLinea results;
					try {

						results = new ProductAddLinea(product, line, unitsAux, false, "");

						wsTicket.comprobacionStockArticuloCorrecta(product.getId(), product.getDescription(),unitsAux);

						articuloConAviso = false;
						articuloSeleccionado = false;

						onStockComprobadoEvent.fireEvent(results);

					} catch (Exception e) {
						articuloConAviso = false;
						articuloSeleccionado = false;
						results = new ProductAddLinea(product, line, unitsAux, true, e.getMessage());
						onStockComprobadoEvent.fireEvent(results);

					}
				}
			}).start();
			return true;

		} else {
			if (askPrice) {
				selectedProductAskingPrice(product, line);
			}
			return false;
		}
	}




	/**
	 * Checks that a menu may be sold in the current turn. Complex products then go to a
	 * price-increment prompt, the free-price prompt or the step screens; macros and plain products
	 * go to a price prompt or straight to onProductSelectedEvent. The finally block always clears
	 * articuloConAviso, early returns included.
	 */
	public void selectedProductAskingPrice(Product product, TicketLine line){

		try{
			if (product.isMenu() && !product.isSelectableAllTurns()){
				try{
					Turn turn = turnsModel.getCurrentTurn();
					// With no current turn, the turn check is skipped and the menu is allowed.
					if (turn != null){
						boolean productIsInTurn = productModel.getProductInTurn(product.getId(), turn.getTurnId());
						if (!productIsInTurn){
							onSelectionShowMessage.fireEvent(Messages.messages.getString("MenuNoAplicableTurno"));
							cancelTicketEntry();
							articuloSeleccionado = false;
							return;
						}
					}
				}catch (Exception ex){
					onSelectionShowMessage.fireEvent(Messages.messages.getString("ErrorGeneral") + ": " + ex.getMessage());
					cancelTicketEntry();
					articuloSeleccionado = false;
					return;
				}
			}


			if (product.isComplex()) {
				// For complex products, the price-increment prompt applies only when there are no
				// formats; otherwise a free price is asked before the steps.
				if(hasToAskForPrice && product.hasFormats() == false) {
					askForPriceInc(line, product);
				} else if(product.getFreePrice()) {
					doAskFreePrice(line, product);
				} else {
					checkForNextStep(product.getTicketLinePath(), line);
				}
			} else if (product.isMacro()){

				// adapter.MacroNoDisponible decides availability by product id; an unavailable
				// macro cancels the entry.
				if (adapter.MacroNoDisponible(product.getProductId())){
					onSelectionShowMessage.fireEvent(Messages.messages.getString("ArticuloNoDisponible"));
					cancelTicketEntry();
					articuloSeleccionado = false;
					return;
				} else {
					if(hasToAskForPrice) {
						askForPriceInc(line, product);
					} else {
						line.setMacro(product.getProductId());
						articuloSeleccionado = false;
						onProductSelectedEvent.fireEvent(line);
					}
				}
			} else {

				if(hasToAskForPrice) {
					askForPriceInc(line, product);
				} else {
					articuloSeleccionado = false;
					onProductSelectedEvent.fireEvent(line);
				}
			}
		}finally {
			articuloConAviso = false;
		}
	}

	/**
	 * Continues after a price was entered, with the same routing as selectedProductAskingPrice but
	 * without the turn check or another price prompt, so complex products go on to their steps.
	 */
	public void selectedProductAskedPrice(Product product, TicketLine line){

		try{
			if (product.isComplex()) {
				checkForNextStep(product.getTicketLinePath(), line);
			} else {

				if (product.isMacro()){

					if (adapter.MacroNoDisponible(product.getProductId())){
						onSelectionShowMessage.fireEvent(Messages.messages.getString("ArticuloNoDisponible"));
						cancelTicketEntry();
						articuloSeleccionado = false;
					} else {
						line.setMacro(product.getProductId());
						articuloSeleccionado = false;
						onProductSelectedEvent.fireEvent(line);
					}

				} else {
					articuloSeleccionado = false;
					onProductSelectedEvent.fireEvent(line);
				}
			}
		}finally {
			articuloConAviso = false;
		}
	}

	/**
	 * hasToAskForPrice is saved and cleared first, so the steps reached after this prompt do not
	 * ask again; it is restored only when the entered units are over the limit. Lines with a
	 * format get a single price-increment prompt; other lines get units (default 1.0) and price
	 * increment (default 0.0) together.
	 */
	private void askForPriceInc(final TicketLine ticketLine, final Product product) {
		final boolean tempHasToAskForPrice = hasToAskForPrice;
		hasToAskForPrice = false;
		if (ticketLine.getFormat() != null && ticketLine.getFormat().isFormat()){
			DoublePrompt.ask(Messages.messages.getString("IncrementoPrecio"), new DoublePrompt.IDoublePromptResult() {
				@Override
				public void onResult(double value) {
					ticketLine.changePrice(new Amount(value, currency.getMainCurrency()));

					// Products with formats are finished here; others go on, so a complex one
					// reaches its next steps.
					if (product.hasFormats()) {
						articuloSeleccionado = false;
						onProductSelectedEvent.fireEvent(ticketLine);
					} else {
						selectedProductAskedPrice(product, ticketLine);
					}
				}

				@Override
				public void onCanceled() {
					// Only the in-progress flag is cleared here; no cancel event is fired.
					articuloSeleccionado = false;
				}
			});
		} else {
			DoublePromptValues.ask(Messages.messages.getString("Unidades"), Messages.messages.getString("IncrementoPrecio"), 1.0, 0.0,
					new DoublePromptValues.IDoublePromptValuesResult() {

						@Override
						public void onResult(double units, double price) {
							// Same limit as in productClicked, where 0 means none; on rejection no
							// cancel event is fired and hasToAskForPrice is restored.
							if (config.getUdsMaxDoc() != 0 && units > config.getUdsMaxDoc()) {
								onSelectionShowMessage.fireEvent(Messages.messages.getString("UnidadesDemasiadoGrandes"));
								articuloSeleccionado = false;
								hasToAskForPrice = tempHasToAskForPrice;
								return;
							}

							ticketLine.setUnits(units, 1.0, 1);
							ticketLine.changePrice(new Amount(price, currency.getMainCurrency()));

							if (product.hasFormats()) {
								articuloSeleccionado = false;
								onProductSelectedEvent.fireEvent(ticketLine);
							} else {
								selectedProductAskedPrice(product, ticketLine);
							}
						}

						@Override
						public void onCanceled() {
							articuloSeleccionado = false;
							cancelTicketEntry();
						}
					});
		}
	}

	/**
	 * Prompts with the product's minimum price as the default and repeats until the value is
	 * inside the range, both ends included. With min 2 and max 10, entering 12 asks again and 10
	 * is accepted; with min and max both 0, any value is accepted. The accepted price is set on
	 * the product and the line, then selectedProductAskedPrice runs.
	 */
	private void doAskFreePrice(final TicketLine ticketLine, final Product product) {
		DoublePrompt.ask(Messages.messages.getString("Precio"), ticketLine.getProduct().getMinPrice().doubleValue(), new DoublePrompt.IDoublePromptResult() {

			@Override
			public void onResult(double value) {
				if((value >= ticketLine.getProduct().getMinPrice().doubleValue() && value <= ticketLine.getProduct().getMaxPrice().doubleValue()) || 
						(ticketLine.getProduct().getMinPrice().doubleValue() == 0 && ticketLine.getProduct().getMaxPrice().doubleValue() == 0)) {
					ticketLine.getProduct().setPrice(new Amount(value, controller.getMonedas().getMainCurrency()));
					ticketLine.changePrice(ticketLine.getProduct().getPrice());

					selectedProductAskedPrice(product, ticketLine);
				} else {
					doAskFreePrice(ticketLine, product);
				}
			}

			@Override
			public void onCanceled() {
				articuloSeleccionado = false;
				cancelTicketEntry();
			}


		});
	}

	/**
	 * Walks the product's TicketLinePath one screen at a time, with path.next() reporting whether
	 * a step remains. Each step pushes the line on the stack and opens TicketStepActivity. On OK,
	 * the returned path and the popped line feed a recursive call; on cancel, the line is popped
	 * and the entry cancelled. When no step remains, the line goes to the price prompt or is
	 * announced.
	 */
	private void checkForNextStep(TicketLinePath path, final TicketLine line){
		if (path.next()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("TicketStep", path.getCurrentStep());
			stack.push(line);
			bundle.putSerializable("TicketPath", path);
			bundle.putInt("ModifierId", -1);

			bundle.putBoolean("LoadFromLine", false);
			bundle.putInt("FixedOrder", -1);

			if (line.getProduct().isMenu()){
				// For menus, the ticket's current lines are stored in LargeDataRequest and only
				// their id goes in the bundle.
				int largeDataId = LargeDataRequest.get().setLargeData((ArrayList)controller.getTicket().getLineas());
				bundle.putInt("MainTicketLines", largeDataId);
			}

			bundle.putInt("FixedOrder", -1);

			robot.request(TicketStepActivity.class, bundle, new IOnActivityResponseListener() {
				@Override
				public void onActivityResponse(int resultCode, Intent data) {
					switch (resultCode) {
						case Activity.RESULT_OK:
							TicketLinePath path = (TicketLinePath) data.getExtras().getSerializable("TicketPath");
							int mainTicketLinesId = data.getExtras().getInt("MainTicketLines");
							ArrayList<TicketLine> mainTicketLines = LargeDataRequest.get().getLargeData(mainTicketLinesId);
							// The step screen hands ticket lines back through LargeDataRequest,
							// and the ticket's checkLinesToDelete is run against them.
							controller.getTicket().checkLinesToDelete(mainTicketLines);
							// Pops the line pushed before the request, so pushes and pops stay
							// paired across steps.
							TicketLine newLine = stack.pop();
							checkForNextStep(path, newLine);
							break;
						case Activity.RESULT_CANCELED:
							stack.pop();
							cancelTicketEntry();
							articuloSeleccionado = false;
							break;
					}
				}
			});
		} else {
			if (hasToAskForPrice) {
				askForPriceInc(line, line.getProduct());
			} else {
				onProductSelectedEvent.fireEvent(line);
				articuloSeleccionado = false;
			}
		}
	}

	private void cancelTicketEntry() {
		this.onSelectionCanceledEvent.fireEvent(null);
	}

	/**
	 * A null argument fails when it is unboxed.
	 */
	public void setArticuloConAviso(Boolean conAviso){
		this.articuloConAviso = conAviso;
	}
	public void setHasToAskForPrice(boolean hasToAskForPrice) {
		this.hasToAskForPrice = hasToAskForPrice;
	}

	/**
	 * Clears both flags and fires a cancel, so a tax-free sale reported through
	 * onVenderSinImpuestos can be dropped and the next tap starts fresh.
	 */
	public void ResetVenderSinImpuestos(){
		articuloSeleccionado = false;
		lineaSinImpuesto = false;
		this.onSelectionCanceledEvent.fireEvent(null);
	}
	
}
