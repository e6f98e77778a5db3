/*
 * Base view for one step of building a ticket line. onCreate adds the cancel toolbar, which routes
 * commands back through onCommand, and applyLayout then sizes the layout controller and places
 * that toolbar. Listeners subscribe to injected value events for step completion, stock checks,
 * unit control, errors and cancellation. The stock check and unit control methods run model calls
 * on new threads and report back only through those events, so listeners run off the UI thread.
 * Unit control keeps two lists shared between these threads: lines sent but not yet confirmed, and
 * lines already applied that a cancel must reverse.
 */
package icg.telecomanda.pantallas.ticketstep.stepview;

import android.app.Activity;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.controls.core.GManagedLayout;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.ComprobarStockArticulo;
import icg.telecomanda.bussiness.entities.LineControlUnidades;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineEvent;
import icg.telecomanda.bussiness.model.interfaces.IControlUnidadesModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketsModel;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.layout.ITelecomandaLayoutController;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TicketStepView extends GManagedLayout implements OnCommandListener {

	/**
	 * Guaranteed by Nulls.check in the constructor; it is sent in every completion event.
	 */
	private final TicketLine line;
	private int ModifierId;
	TicketStepMainMenu mainMenu;
	@Inject
	private IControlUnidadesModel controlUnidadesModel;
	
	@Inject
	ITelecomandaLayoutController layoutController;
	
	@Inject
	private ITicketsModel ticketsModel;

	@Inject
    Provider<Activity> activityProvider;

	/**
	 * Holds lines sent to controlarUnidades whose call has not returned. It is non-empty at the
	 * start of a run only if an earlier call threw, and then it is regularized first.
	 */
	private List<LineControlUnidades> listaControlUnidades = new ArrayList<>();
	/**
	 * Collects every line that controlarUnidades accepted without throwing.
	 * CancelOperationControlUnidades reverses all of them and does not clear the list.
	 */
	private List<LineControlUnidades> tempListControlUnidades = new ArrayList<>();
	private final Object controlUnidadesLock = new Object();
	public TicketStepView(Context context, TicketLine line, int modifierId) {
		super(context);
		
		Nulls.check(line, "TicketStepView constructor, line");
		this.line = line;
		this.ModifierId = modifierId;
	}
	
	public TicketStepMainMenu getMainMenu() {
		return mainMenu;
	}
	
	public TicketLine getLine(){
		return this.line;
	}

	public int getModifierId(){
		return this.ModifierId;
	}
	
	@Inject
	private ValueEvent<TicketLineEvent> onStepCompletedEvent;
	
	public void addOnStepCompletedEventListener(
			IOnValueEventListener<TicketLineEvent> listener) {
		onStepCompletedEvent.addListener(listener);
	}
	
		
	/**
	 * Listeners get the line with the flag; stepCompleted always passes true.
	 */
	protected void fireOnStepCompleted(boolean isOk) {	  	
		TicketLineEvent args = new TicketLineEvent(line, isOk);
		onStepCompletedEvent.fireEvent(args);
	}
	
	/**
	 * A cancel fires the completion event with null, so completion listeners must handle a null
	 * argument.
	 */
	protected void fireOnStepCancelled() {
		onStepCompletedEvent.fireEvent(null);
	}

	@Inject
	private ValueEvent<ComprobarStockArticulo> onFinishComprobarStockArticuloEvent;

	public void addOnFinishComprobarStockArticuloEvent(IOnValueEventListener<ComprobarStockArticulo> listener){
		this.onFinishComprobarStockArticuloEvent.addListener(listener);
	}

	protected void fireOnFinishComprobarStockArticuloEvent(ComprobarStockArticulo comprobarStockArticulo) {
		this.onFinishComprobarStockArticuloEvent.fireEvent(comprobarStockArticulo);
	}

	@Inject
	private ValueEvent<ComprobarStockArticulo> onComprobarStockArticuloEvent;

	public void addOnComprobarStockArticuloEvent(IOnValueEventListener<ComprobarStockArticulo> listener){
		this.onComprobarStockArticuloEvent.addListener(listener);
	}

	protected void fireOnComprobarStockArticuloEvent(ComprobarStockArticulo comprobarStockArticulo) {
		this.onComprobarStockArticuloEvent.fireEvent(comprobarStockArticulo);
	}

	@Inject
	private ValueEvent<LineControlUnidades> onControlarUnidades;

	public void addOnControlarUnidadesEvent(IOnValueEventListener<LineControlUnidades> listener){
		this.onControlarUnidades.addListener(listener);
	}

	protected void fireOnControlarUnidadesEvent(LineControlUnidades unidades) {

		this.onControlarUnidades.fireEvent(unidades);
	}

	@Inject
	private ValueEvent<LineControlUnidades> onFinishControlarUnidades;

	public void addOnFinishControlarUnidades(IOnValueEventListener<LineControlUnidades> listener){
		this.onFinishControlarUnidades.addListener(listener);
	}

	protected void fireOnFinishControlarUnidades(LineControlUnidades line) {

		this.onFinishControlarUnidades.fireEvent(line);
	}

	@Inject
	private ValueEvent<String> onError;

	public void addOnErrorEvent(IOnValueEventListener<String> listener){
		this.onError.addListener(listener);
	}

	protected void fireOnError(String message) {

		this.onError.fireEvent(message);
	}

	@Inject
	private ValueEvent<Void> onCancelOperation;

	public void addOnCancelOperationEvent(IOnValueEventListener<Void> listener){
		this.onCancelOperation.addListener(listener);
	}

	protected void fireOnCancelOperation() {

		this.onCancelOperation.fireEvent(null);
	}

	protected final void onStepInitialized() {
	}
	
	@Override
	public void onCreate() {
		// mainMenu stays null until this runs, and applyLayout lays it out, so onCreate must come
		// first.
		mainMenu = new TicketStepMainMenu(getContext(), null);
		addView(mainMenu);
		initMainMenuOptions(mainMenu);
		
		mainMenu.setOnCommandListener(this);
	}
	
	protected void initMainMenuOptions(ICGToolBar mainMenu){
		
	}

	@Override
	protected void applyLayout() {
		
		layoutController.setDiContainerSize(getLayoutWidth(), getLayoutHeight());
		
		layoutController.lay(mainMenu);
	}
	
	@Override
	public final void onCommand(Object sender, int commandId) {
		
		// 100 is the id TicketStepMainMenu gives its cancel option; every other id goes to
		// onMainMenuSelection, which does nothing in this class.
		if (commandId == 100) { //cancel
			fireOnStepCancelled();
		}
		else {
			onMainMenuSelection(commandId);
		}
	}
	
	protected void onMainMenuSelection(int commandId) {
		
	}
	
	public void onCancel(){
		
	}
	
	protected TelecomandaActivity getActivity(){
		// The cast throws ClassCastException if the provided activity is not a
		// TelecomandaActivity.
		return (TelecomandaActivity) activityProvider.get();
	}

	/**
	 * The check runs on a new thread, and both outcomes fire the finish event. The product is
	 * included only when isAddProduct is true and is null otherwise.
	 */
	public void ComprobarStock(final Product p, final double units, final boolean isAddProduct){

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ticketsModel.comprobacionStockArticuloCorrecta(p.getId(), p.getDescription(), units);
					// An empty message marks a passed check.
					fireOnFinishComprobarStockArticuloEvent(new ComprobarStockArticulo(isAddProduct? p : null, ""));
				} catch (final Exception e) {

					// A thrown exception becomes the event's message; getMessage may be null.
					fireOnFinishComprobarStockArticuloEvent(new ComprobarStockArticulo(isAddProduct? p : null, e.getMessage()));

				}
			}
		});
		t.start();
	}

	public void addProductEvent(Product product) {

	}
	public void addSelectedProduct(TicketLine line) {

	}

	public void afterControlUnidades(LineControlUnidades lineControlUnidades) {

	}

	public void selectLines(ArrayList<TicketLine> lines) {

	}

	/**
	 * Runs on a new thread. It first regularizes any lines left pending by a failed earlier call,
	 * then sends this single line. An empty result fires the finish event with the line; a
	 * non-empty result or an exception fires the error event.
	 */
	public void ControlarUnidades (final LineControlUnidades lineControlUnidades){
		Thread controlUnidadesThread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (controlUnidadesLock) {

				List<LineControlUnidades> lineControlUnidadesList = new ArrayList<>();
				try {
					if (!listaControlUnidades.isEmpty()){
						controlUnidadesModel.regularizarControlUnidades(listaControlUnidades);
						listaControlUnidades.clear();
					}
					lineControlUnidadesList.add(lineControlUnidades);
					listaControlUnidades.add(lineControlUnidades);
					String result = controlUnidadesModel.controlarUnidades(lineControlUnidadesList);
					// Reached only when controlarUnidades returned, so only accepted lines are
					// kept for reversal, even when the result is an error string.
					tempListControlUnidades.add(lineControlUnidades);
					listaControlUnidades.clear();
					if(!result.equalsIgnoreCase("")){
						fireOnError(result);
					}else{
						fireOnFinishControlarUnidades(lineControlUnidadesList.get(0));
					}
				} catch (Exception e) {
					fireOnError(e.getMessage());
				}
				}
			}
		});
		controlUnidadesThread.start();
	}

	/**
	 * Sends one reversal for every accepted line: lines of +2 and +1 units go out as -2 and -1.
	 * All reversals share one new UUID transaction id. An empty result fires the cancel event;
	 * anything else fires the error event.
	 */
	public void CancelOperationControlUnidades (){
		Thread cancelOperationControlUnidadesThread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (controlUnidadesLock) {

				List<LineControlUnidades> lineControlUnidadesList = new ArrayList<>();
				try {
					if (!listaControlUnidades.isEmpty()){
						controlUnidadesModel.regularizarControlUnidades(listaControlUnidades);
						listaControlUnidades.clear();
					}
					String transactionId = UUID.randomUUID().toString();
					for (LineControlUnidades item : tempListControlUnidades) {
						lineControlUnidadesList.add(new LineControlUnidades(item.getProduct(), -(item.getUnidades()), transactionId));
						// Marks the reversals as pending, so that if controlarUnidades throws they
						// are regularized at the start of the next run.
						listaControlUnidades.add(new LineControlUnidades(item.getProduct(), -(item.getUnidades()), transactionId));
					}
					// When nothing was accepted, an empty list is sent.
					String result = controlUnidadesModel.controlarUnidades(lineControlUnidadesList);
					listaControlUnidades.clear();
					if(!result.equalsIgnoreCase("")){
						fireOnError(result);
					}else{
						fireOnCancelOperation();
					}
				} catch (Exception e) {
					fireOnError(e.getMessage());
				}
				}
			}
		});
		cancelOperationControlUnidadesThread.start();
	}

	public void stepCompleted() {

		fireOnStepCompleted(true);
	}

	public void loadModifier(int ModifierId) {

	}

	public void goToModifierLastProduct(int ModifierId) {

	}

	public void goToCurrentModifier(int currentModifierId) {

	}

	/**
	 * Returns the live list, not a copy, so callers see and can change the lines a cancel would
	 * reverse.
	 */
	public List<LineControlUnidades> getTempControlUnidades(){
		return tempListControlUnidades;
	}
}
