/*
 * Builds the application's single Guice injector and tells it which class, scope or ready-made
 * object answers each interface used by controllers, data access objects, models, web service
 * clients, renderers and layout controllers. Startup code calls init once with the Android
 * Application. init finds the database file path, constructs this module and has Guice call
 * configure, which records every binding and picks a database cache size from the heap limit. The
 * injector is kept in a static field guarded by the class lock, and inject, getInjector and the
 * InjectorAccess getter all read it, so init must run before any of them.
 */
package icg.telecomanda.guice;

import android.app.Activity;
import android.app.Application;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.google.inject.Stage;
import com.google.inject.TypeLiteral;

import icg.common.android.controls.complex.errormessage.AErrorMessage;
import icg.common.android.controls.complex.errormessage.ErrorMessage;
import icg.common.android.controls.complex.errormessage.report.ErrorResporting;
import icg.common.android.controls.complex.errormessage.report.IErrorReporting;
import icg.common.android.controls.complex.errormessage.widget.DevelopmentErrorMessageWidget;
import icg.common.android.controls.complex.errormessage.widget.ErrorMessageWidget;
import icg.common.android.controls.complex.popup.Dialog;
import icg.common.android.controls.complex.popup.Popup;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.common.android.controls.complex.toolbar.ToolbarButton;
import icg.common.android.events.AndroidEventLauncher;
import icg.common.android.graphics.ARenderer;
import icg.common.android.guice.activity.ActivityProvider;
import icg.common.android.guice.activity.ActivityScope;
import icg.common.android.guice.activity.ContextScope;
import icg.common.android.guice.anotations.Reverse;
import icg.common.android.guice.log.AndroidLog;
import icg.common.guice.InjectorAccess;
import icg.common.guice.events.ValueEvent;
import icg.common.guice.log.Log;
import icg.common.utilities.INotifier;
import icg.telecomanda.bussiness.controllers.artespeciales.ArtEspecialesController;
import icg.telecomanda.bussiness.controllers.artespeciales.IArtEspecialesController;
import icg.telecomanda.bussiness.controllers.automode.AutoModeController;
import icg.telecomanda.bussiness.controllers.automode.IAutoModeController;
import icg.telecomanda.bussiness.controllers.chargeroom.ChargeRoomController;
import icg.telecomanda.bussiness.controllers.chargeroom.ChargeRoomController2;
import icg.telecomanda.bussiness.controllers.chargeroom.IChargeRoomController;
import icg.telecomanda.bussiness.controllers.chargeroom.IChargeRoomController2;
import icg.telecomanda.bussiness.controllers.chargesalon.ChargeSalonController;
import icg.telecomanda.bussiness.controllers.chargesalon.IChargeSalonController;
import icg.telecomanda.bussiness.controllers.commentsellection.CommentSellectionController;
import icg.telecomanda.bussiness.controllers.commentsellection.ICommentSellectionController;
import icg.telecomanda.bussiness.controllers.concepttransfersellection.ConceptTransferSellection;
import icg.telecomanda.bussiness.controllers.concepttransfersellection.IConceptTransferSellection;
import icg.telecomanda.bussiness.controllers.config.ConfigController;
import icg.telecomanda.bussiness.controllers.config.IConfigController;
import icg.telecomanda.bussiness.controllers.customersellection.CustomerSellectionController;
import icg.telecomanda.bussiness.controllers.customersellection.ICustomerSellectionController;
import icg.telecomanda.bussiness.controllers.databasecreation.ControllerDatabaseCreation;
import icg.telecomanda.bussiness.controllers.databasecreation.IControllerDatabaseCreation;
import icg.telecomanda.bussiness.controllers.dissenyssellection.DissenysSellectionController;
import icg.telecomanda.bussiness.controllers.dissenyssellection.IDissenysSellecionController;
import icg.telecomanda.bussiness.controllers.guest.GuestController;
import icg.telecomanda.bussiness.controllers.guest.IGuestController;
import icg.telecomanda.bussiness.controllers.invite.IInviteController;
import icg.telecomanda.bussiness.controllers.invite.InviteController;
import icg.telecomanda.bussiness.controllers.loyaltyCard.ILoyaltyCardController;
import icg.telecomanda.bussiness.controllers.loyaltyCard.LoyaltyCardController;
import icg.telecomanda.bussiness.controllers.mensajescocina.IMensajesCocinaController;
import icg.telecomanda.bussiness.controllers.mensajescocina.MensajesCocinaController;
import icg.telecomanda.bussiness.controllers.motivosdevolcocinalist.IMotivosDevolucionListController;
import icg.telecomanda.bussiness.controllers.motivosdevolcocinalist.MotivosDevolucionListController;
import icg.telecomanda.bussiness.controllers.motivosdtolist.IMotivosDtoListController;
import icg.telecomanda.bussiness.controllers.motivosdtolist.MotivosDtoLineaListController;
import icg.telecomanda.bussiness.controllers.order.IOrderController;
import icg.telecomanda.bussiness.controllers.order.OrderController;
import icg.telecomanda.bussiness.controllers.pricelist.IPricelistController;
import icg.telecomanda.bussiness.controllers.pricelist.PricelistController;
import icg.telecomanda.bussiness.controllers.productinfo.IProductInfoController;
import icg.telecomanda.bussiness.controllers.productinfo.ProductInfoController;
import icg.telecomanda.bussiness.controllers.productslist.IProductsListController;
import icg.telecomanda.bussiness.controllers.productslist.ProductsListController;
import icg.telecomanda.bussiness.controllers.regimenhotel.IRegimenHotelController;
import icg.telecomanda.bussiness.controllers.regimenhotel.RegimenHotelController;
import icg.telecomanda.bussiness.controllers.regimfact.IRegimfactController;
import icg.telecomanda.bussiness.controllers.regimfact.RegimfactController;
import icg.telecomanda.bussiness.controllers.sales.declaration.ISalesController;
import icg.telecomanda.bussiness.controllers.sales.implementation.SalesController;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.controllers.sell.implementation.SellController;
import icg.telecomanda.bussiness.controllers.sellersellection.ControllerSellerSellection;
import icg.telecomanda.bussiness.controllers.sellersellection.IControllerSellerSellection;
import icg.telecomanda.bussiness.controllers.servicetypesellection.IServiceTypeSellectionController;
import icg.telecomanda.bussiness.controllers.servicetypesellection.ServiceTypeSellectionController;
import icg.telecomanda.bussiness.controllers.sync.ControllerImportation;
import icg.telecomanda.bussiness.controllers.sync.IControllerImportation;
import icg.telecomanda.bussiness.controllers.tablesellection.IRoomListController;
import icg.telecomanda.bussiness.controllers.tablesellection.ITableSelectionController;
import icg.telecomanda.bussiness.controllers.tablesellection.RoomListController;
import icg.telecomanda.bussiness.controllers.tablesellection.TableSelectionController;
import icg.telecomanda.bussiness.controllers.tiposervicio.ITipoServicioController;
import icg.telecomanda.bussiness.controllers.tiposervicio.TipoServicioController;
import icg.telecomanda.bussiness.controllers.total.ITotalController;
import icg.telecomanda.bussiness.controllers.total.TotalController;
import icg.telecomanda.bussiness.dao.implementation.CamposLibresDao;
import icg.telecomanda.bussiness.dao.implementation.CommentsDao;
import icg.telecomanda.bussiness.dao.implementation.ConfigDao;
import icg.telecomanda.bussiness.dao.implementation.ConnectionWSDao;
import icg.telecomanda.bussiness.dao.implementation.CurrencyDao;
import icg.telecomanda.bussiness.dao.implementation.CustomerDao;
import icg.telecomanda.bussiness.dao.implementation.DatabaseAlterDao;
import icg.telecomanda.bussiness.dao.implementation.DissenysDao;
import icg.telecomanda.bussiness.dao.implementation.FavoriteDao;
import icg.telecomanda.bussiness.dao.implementation.FormatDao;
import icg.telecomanda.bussiness.dao.implementation.GuestDao;
import icg.telecomanda.bussiness.dao.implementation.HotelDao;
import icg.telecomanda.bussiness.dao.implementation.IdiomaDao;
import icg.telecomanda.bussiness.dao.implementation.ImportationDao;
import icg.telecomanda.bussiness.dao.implementation.ImpresionCocinaDao;
import icg.telecomanda.bussiness.dao.implementation.MacroDao;
import icg.telecomanda.bussiness.dao.implementation.MenusDao;
import icg.telecomanda.bussiness.dao.implementation.ModifierDao;
import icg.telecomanda.bussiness.dao.implementation.MotivosDevolucionDao;
import icg.telecomanda.bussiness.dao.implementation.MotivosDtoDao;
import icg.telecomanda.bussiness.dao.implementation.PaymentMeanDao;
import icg.telecomanda.bussiness.dao.implementation.PricelistDao;
import icg.telecomanda.bussiness.dao.implementation.ProductDao;
import icg.telecomanda.bussiness.dao.implementation.ProductsListDao;
import icg.telecomanda.bussiness.dao.implementation.ReferencesDao;
import icg.telecomanda.bussiness.dao.implementation.RegimfactDao;
import icg.telecomanda.bussiness.dao.implementation.RoomDao;
import icg.telecomanda.bussiness.dao.implementation.SaleRateDao;
import icg.telecomanda.bussiness.dao.implementation.SeccionDao;
import icg.telecomanda.bussiness.dao.implementation.SellerDao;
import icg.telecomanda.bussiness.dao.implementation.ServiceTypeDao;
import icg.telecomanda.bussiness.dao.implementation.TerminalTypesDao;
import icg.telecomanda.bussiness.dao.implementation.TipoServicioDao;
import icg.telecomanda.bussiness.dao.implementation.TurnDao;
import icg.telecomanda.bussiness.dao.interfaces.ICamposLibresDao;
import icg.telecomanda.bussiness.dao.interfaces.ICommentsDao;
import icg.telecomanda.bussiness.dao.interfaces.IConfigDao;
import icg.telecomanda.bussiness.dao.interfaces.IConnectionWSDao;
import icg.telecomanda.bussiness.dao.interfaces.ICurrencyDao;
import icg.telecomanda.bussiness.dao.interfaces.ICustomerDao;
import icg.telecomanda.bussiness.dao.interfaces.IDatabaseAlterDao;
import icg.telecomanda.bussiness.dao.interfaces.IDissenysDao;
import icg.telecomanda.bussiness.dao.interfaces.IFavoriteDao;
import icg.telecomanda.bussiness.dao.interfaces.IFormatDao;
import icg.telecomanda.bussiness.dao.interfaces.IGuestDao;
import icg.telecomanda.bussiness.dao.interfaces.IHotelDao;
import icg.telecomanda.bussiness.dao.interfaces.IIdiomaDao;
import icg.telecomanda.bussiness.dao.interfaces.IImportationDao;
import icg.telecomanda.bussiness.dao.interfaces.IImpresionCocinaDao;
import icg.telecomanda.bussiness.dao.interfaces.IMacroDao;
import icg.telecomanda.bussiness.dao.interfaces.IMenusDao;
import icg.telecomanda.bussiness.dao.interfaces.IModifierDao;
import icg.telecomanda.bussiness.dao.interfaces.IMotivosDevolucionDao;
import icg.telecomanda.bussiness.dao.interfaces.IMotivosDtoDao;
import icg.telecomanda.bussiness.dao.interfaces.IPaymentMeanDao;
import icg.telecomanda.bussiness.dao.interfaces.IPricelistDao;
import icg.telecomanda.bussiness.dao.interfaces.IProductDao;
import icg.telecomanda.bussiness.dao.interfaces.IProductsListDao;
import icg.telecomanda.bussiness.dao.interfaces.IReferencesDao;
import icg.telecomanda.bussiness.dao.interfaces.IRegimfactDao;
import icg.telecomanda.bussiness.dao.interfaces.IRoomDao;
import icg.telecomanda.bussiness.dao.interfaces.ISaleRateDao;
import icg.telecomanda.bussiness.dao.interfaces.ISeccionDao;
import icg.telecomanda.bussiness.dao.interfaces.ISellerDao;
import icg.telecomanda.bussiness.dao.interfaces.IServiceTypeDao;
import icg.telecomanda.bussiness.dao.interfaces.ITerminalTypesDao;
import icg.telecomanda.bussiness.dao.interfaces.ITipoServicioDao;
import icg.telecomanda.bussiness.dao.interfaces.ITurnDao;
import icg.telecomanda.bussiness.datasource.TelecomandaDatasourceMetadata;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.implementations.CamposLibresModel;
import icg.telecomanda.bussiness.model.implementations.ConfigModel;
import icg.telecomanda.bussiness.model.implementations.ConnectionWSModel;
import icg.telecomanda.bussiness.model.implementations.ControlUnidadesModel;
import icg.telecomanda.bussiness.model.implementations.CustomerModel;
import icg.telecomanda.bussiness.model.implementations.DatabaseAlterModel;
import icg.telecomanda.bussiness.model.implementations.DatabaseCreationModel;
import icg.telecomanda.bussiness.model.implementations.EnlaceHotelModel;
import icg.telecomanda.bussiness.model.implementations.FavoritesModel;
import icg.telecomanda.bussiness.model.implementations.FormatsModel;
import icg.telecomanda.bussiness.model.implementations.GuestModel;
import icg.telecomanda.bussiness.model.implementations.HotelModel;
import icg.telecomanda.bussiness.model.implementations.IdiomaModel;
import icg.telecomanda.bussiness.model.implementations.ImportationModel;
import icg.telecomanda.bussiness.model.implementations.MenusModel;
import icg.telecomanda.bussiness.model.implementations.ModifiersModel;
import icg.telecomanda.bussiness.model.implementations.MotivosDevolucionModel;
import icg.telecomanda.bussiness.model.implementations.MotivosDtoModel;
import icg.telecomanda.bussiness.model.implementations.PricelistModel;
import icg.telecomanda.bussiness.model.implementations.ProductsListModel;
import icg.telecomanda.bussiness.model.implementations.ProductsModel;
import icg.telecomanda.bussiness.model.implementations.ReferencesModel;
import icg.telecomanda.bussiness.model.implementations.RegimfactModel;
import icg.telecomanda.bussiness.model.implementations.RoomListModel;
import icg.telecomanda.bussiness.model.implementations.RoomModel;
import icg.telecomanda.bussiness.model.implementations.SaleRateModel;
import icg.telecomanda.bussiness.model.implementations.SellModel;
import icg.telecomanda.bussiness.model.implementations.SellersSourceModel;
import icg.telecomanda.bussiness.model.implementations.SourceComments;
import icg.telecomanda.bussiness.model.implementations.SourceCurrency;
import icg.telecomanda.bussiness.model.implementations.SourceDissenys;
import icg.telecomanda.bussiness.model.implementations.SourceImpresionCocina;
import icg.telecomanda.bussiness.model.implementations.SourceMacro;
import icg.telecomanda.bussiness.model.implementations.SourcePaymentMean;
import icg.telecomanda.bussiness.model.implementations.SourceServiceTypes;
import icg.telecomanda.bussiness.model.implementations.SourceTerminalTypes;
import icg.telecomanda.bussiness.model.implementations.TimeClockControlModel;
import icg.telecomanda.bussiness.model.implementations.TurnsModel;
import icg.telecomanda.bussiness.model.implementations.UtilsModel;
import icg.telecomanda.bussiness.model.implementations.ValidateTicketOperations;
import icg.telecomanda.bussiness.model.implementations.VersionValidatorModel;
import icg.telecomanda.bussiness.model.interfaces.ICamposLibresModel;
import icg.telecomanda.bussiness.model.interfaces.IConfigModel;
import icg.telecomanda.bussiness.model.interfaces.IConnectionWSModel;
import icg.telecomanda.bussiness.model.interfaces.IControlUnidadesModel;
import icg.telecomanda.bussiness.model.interfaces.ICustomerModel;
import icg.telecomanda.bussiness.model.interfaces.IDatabaseAlterModel;
import icg.telecomanda.bussiness.model.interfaces.IDatabaseCreationModel;
import icg.telecomanda.bussiness.model.interfaces.IEnlaceHotelModel;
import icg.telecomanda.bussiness.model.interfaces.IFavoritesModel;
import icg.telecomanda.bussiness.model.interfaces.IFormatsModel;
import icg.telecomanda.bussiness.model.interfaces.IGuestModel;
import icg.telecomanda.bussiness.model.interfaces.IHotelModel;
import icg.telecomanda.bussiness.model.interfaces.IIdiomaModel;
import icg.telecomanda.bussiness.model.interfaces.IImportationModel;
import icg.telecomanda.bussiness.model.interfaces.IMenusModel;
import icg.telecomanda.bussiness.model.interfaces.IModifiersModel;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDevolucionModel;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDtoModel;
import icg.telecomanda.bussiness.model.interfaces.IPricelistModel;
import icg.telecomanda.bussiness.model.interfaces.IProductModel;
import icg.telecomanda.bussiness.model.interfaces.IProductsListModel;
import icg.telecomanda.bussiness.model.interfaces.IReferencesModel;
import icg.telecomanda.bussiness.model.interfaces.IRegimfactModel;
import icg.telecomanda.bussiness.model.interfaces.IRoomListModel;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;
import icg.telecomanda.bussiness.model.interfaces.ISaleRateModel;
import icg.telecomanda.bussiness.model.interfaces.ISellModel;
import icg.telecomanda.bussiness.model.interfaces.ISellersSourceModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceComments;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.model.interfaces.ISourceImpresionCocina;
import icg.telecomanda.bussiness.model.interfaces.ISourceMacro;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;
import icg.telecomanda.bussiness.model.interfaces.ISourceServiceTypes;
import icg.telecomanda.bussiness.model.interfaces.ISourceTerminalTypes;
import icg.telecomanda.bussiness.model.interfaces.ITimeClockControlModel;
import icg.telecomanda.bussiness.model.interfaces.ITurnsModel;
import icg.telecomanda.bussiness.model.interfaces.IUtilsModel;
import icg.telecomanda.bussiness.model.interfaces.IValidateTicketOperations;
import icg.telecomanda.bussiness.model.interfaces.IVersionValidatorModel;
import icg.telecomanda.bussiness.types.EDBTablesInfo;
import icg.telecomanda.bussiness.webservice.ConnectionWebService;
import icg.telecomanda.bussiness.webservice.ControlUnidadesWebService;
import icg.telecomanda.bussiness.webservice.CurrencyWebservice;
import icg.telecomanda.bussiness.webservice.CustomerWebservice;
import icg.telecomanda.bussiness.webservice.DissenysWebservice;
import icg.telecomanda.bussiness.webservice.EnlaceHotelWebService;
import icg.telecomanda.bussiness.webservice.GenericWebService;
import icg.telecomanda.bussiness.webservice.GuestWebService;
import icg.telecomanda.bussiness.webservice.HotelWebservice;
import icg.telecomanda.bussiness.webservice.IGenericWebService;
import icg.telecomanda.bussiness.webservice.ImportWebservice;
import icg.telecomanda.bussiness.webservice.ImpresionCocinaWebService;
import icg.telecomanda.bussiness.webservice.LogWebService;
import icg.telecomanda.bussiness.webservice.OrdenesWebservice;
import icg.telecomanda.bussiness.webservice.ParamsConfigWebService;
import icg.telecomanda.bussiness.webservice.PaymentMeanWebservice;
import icg.telecomanda.bussiness.webservice.PricelistWebservice;
import icg.telecomanda.bussiness.webservice.ProductsListWebService;
import icg.telecomanda.bussiness.webservice.RegimfactWebService;
import icg.telecomanda.bussiness.webservice.SalesWebService;
import icg.telecomanda.bussiness.webservice.SellersWebservice;
import icg.telecomanda.bussiness.webservice.ServiceTypeWebservice;
import icg.telecomanda.bussiness.webservice.TablesWebservice;
import icg.telecomanda.bussiness.webservice.TerminalTypesWebservice;
import icg.telecomanda.bussiness.webservice.TicketWebService;
import icg.telecomanda.bussiness.webservice.TotalWebservice;
import icg.telecomanda.bussiness.webservice.UtilsWebService;
import icg.telecomanda.bussiness.webservice.VersionValidatorWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IConnectionWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IControlUnidadesWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ICurrencyWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ICustomerWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IDissenysWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IEnlaceHotelWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IGuestWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IHotelWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IImportWebservice;
import icg.telecomanda.bussiness.webservice.interfaces.IImpresionCocinaWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ILogWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IOrdenesWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IParamsConfigWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IPaymentMeanWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IPricelistWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IProductsListWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IRegimfactWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ISalesWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ISellersWebservice;
import icg.telecomanda.bussiness.webservice.interfaces.IServiceTypeWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITablesWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITerminalTypesWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IUtilsWebService;
import icg.telecomanda.bussiness.webservice.interfaces.IVersionValidatorWebService;
import icg.telecomanda.controls.Notifier;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.artespeciales.layout.ArtEspecialesLayoutController;
import icg.telecomanda.pantallas.artespeciales.layout.IArtEspecialesLayoutController;
import icg.telecomanda.pantallas.camposlibres.layout.CamposLibresLayoutController;
import icg.telecomanda.pantallas.camposlibres.layout.ICamposLibresLayoutController;
import icg.telecomanda.pantallas.config.layout.ConfigLayoutController;
import icg.telecomanda.pantallas.config.layout.IConfigLayoutController;
import icg.telecomanda.pantallas.linesticket.layout.ILinesTicketLayoutController;
import icg.telecomanda.pantallas.linesticket.layout.LinesTicketLayoutController;
import icg.telecomanda.pantallas.productinfo.layout.IProductInfoLayoutController;
import icg.telecomanda.pantallas.productinfo.layout.ProductInfoLayoutController;
import icg.telecomanda.pantallas.propina.controls.layout.IPropinaLayoutController;
import icg.telecomanda.pantallas.propina.controls.layout.PropinaLayoutController;
import icg.telecomanda.pantallas.sync.layout.ISyncLayoutController;
import icg.telecomanda.pantallas.sync.layout.SyncLayoutController;
import icg.telecomanda.pantallas.tef.layout.CurrencyItemLayoutController;
import icg.telecomanda.pantallas.tef.layout.ICurrencyItemLayoutController;
import icg.telecomanda.renderers.DropdownRenderer;
import icg.telecomanda.renderers.ModalRenderer;
import icg.telecomanda.renderers.ReverseToolbarRenderer;
import icg.telecomanda.renderers.ToolbarButtonRenderer;
import icg.telecomanda.renderers.ToolbarRenderer;

import java.io.File;
import java.util.Locale;

public class Dependencies extends AbstractModule {
    /**
     * Points to the module instance built by init. It stays null until init runs and is not
     * reassigned afterwards, because init builds a module only while the injector is still null.
     */
    static Dependencies d;
    /**
     * The injector shared by the whole process. Every read and write in this class happens inside
     * a block synchronized on Dependencies.class, and the field stays null until the first init
     * call completes.
     */
    private static Injector injector;
    /**
     * Chooses between productionConfiguration and developmentConfiguration at the end of
     * configure. It is separate from Guice's own stage: init calls Guice.createInjector without a
     * stage argument, and Guice then runs in its development stage whatever this field holds.
     */
    Stage stage = Stage.DEVELOPMENT;
    /**
     * Absolute path of the database file, set by the constructor and read only inside configure
     * when the datasource metadata is built. It must therefore be set before Guice calls
     * configure, which the constructor guarantees.
     */
    private String pathbd;

    /**
     * init passes the result of getDatabasePath here. The path is only stored; nothing checks
     * whether the file exists or whether the string is empty.
     */
    public Dependencies(String file) {
        this.pathbd = file;
    }

    /**
     * Guice calls this once while createInjector runs. Each bind call records a rule, and most
     * objects are built only later, when something asks the injector for their interface. The
     * exceptions are the web service clients and the datasource metadata, which this method
     * creates directly.
     */
    @Override
    protected void configure() {
        // Registers the ContextScope that serves every in(ActivityScope.class) below. Each of
        // those bindings then yields one instance per scope context instead of a new object for
        // every injection.
        configureScope();
        //others
        bind(TelecomandaConfig.class).in(Singleton.class);

        //controllers
        bind(IChargeRoomController.class).to(ChargeRoomController.class).in(ActivityScope.class);
        // All controllers are held in ActivityScope. Within one scope context, every class that
        // injects the same controller interface receives the same controller object and so shares
        // its state.
        bind(IChargeSalonController.class).to(ChargeSalonController.class).in(ActivityScope.class);
        bind(ICommentSellectionController.class).to(CommentSellectionController.class).in(ActivityScope.class);
        bind(IConceptTransferSellection.class).to(ConceptTransferSellection.class).in(ActivityScope.class);
        bind(IConfigController.class).to(ConfigController.class).in(ActivityScope.class);
        bind(IControllerImportation.class).to(ControllerImportation.class).in(ActivityScope.class);
        bind(IControllerSellerSellection.class).to(ControllerSellerSellection.class).in(ActivityScope.class);
        bind(ICustomerSellectionController.class).to(CustomerSellectionController.class).in(ActivityScope.class);
        bind(IPricelistController.class).to(PricelistController.class).in(ActivityScope.class);
        bind(IDissenysSellecionController.class).to(DissenysSellectionController.class).in(ActivityScope.class);
        bind(IInviteController.class).to(InviteController.class).in(ActivityScope.class);
        bind(IRegimenHotelController.class).to(RegimenHotelController.class).in(ActivityScope.class);
        bind(IRoomListController.class).to(RoomListController.class).in(ActivityScope.class);
        bind(ITableSelectionController.class).to(TableSelectionController.class).in(ActivityScope.class);
        bind(ITotalController.class).to(TotalController.class).in(ActivityScope.class);
        bind(ISellController.class).to(SellController.class).in(ActivityScope.class);
        bind(IServiceTypeSellectionController.class).to(ServiceTypeSellectionController.class).in(ActivityScope.class);
        bind(IOrderController.class).to(OrderController.class).in(ActivityScope.class);
        bind(IAutoModeController.class).to(AutoModeController.class).in(ActivityScope.class);
        bind(IRegimfactController.class).to(RegimfactController.class).in(ActivityScope.class);
        // IMotivosDtoListController resolves to MotivosDtoLineaListController, whose name does not
        // mirror the interface, so a search by interface name will not lead straight to the
        // implementation.
        bind(IMotivosDtoListController.class).to(MotivosDtoLineaListController.class).in(ActivityScope.class);
        bind(ISalesController.class).to(SalesController.class).in(ActivityScope.class);
        bind(IGuestController.class).to(GuestController.class).in(ActivityScope.class);
        bind(ITipoServicioController.class).to(TipoServicioController.class).in(ActivityScope.class);
        bind(IArtEspecialesController.class).to(ArtEspecialesController.class).in(ActivityScope.class);
        bind(ILoyaltyCardController.class).to(LoyaltyCardController.class).in(ActivityScope.class);
        //controllerDatabase
        bind(IControllerDatabaseCreation.class).to(ControllerDatabaseCreation.class);

        //DAO´s
        bind(IConfigDao.class).to(ConfigDao.class).in(ActivityScope.class);
        // DAOs share ActivityScope with the controllers. Controllers and models built within one
        // scope context therefore reach the same DAO objects.
        bind(IFavoriteDao.class).to(FavoriteDao.class).in(ActivityScope.class);
        bind(ICommentsDao.class).to(CommentsDao.class).in(ActivityScope.class);
        bind(ICurrencyDao.class).to(CurrencyDao.class).in(ActivityScope.class);
        bind(ICustomerDao.class).to(CustomerDao.class).in(ActivityScope.class);
        bind(IProductsListDao.class).to(ProductsListDao.class).in(ActivityScope.class);
        bind(IPricelistDao.class).to(PricelistDao.class).in(ActivityScope.class);
        bind(IRegimfactDao.class).to(RegimfactDao.class).in(ActivityScope.class);
        bind(IDissenysDao.class).to(DissenysDao.class).in(ActivityScope.class);
        // Unlike its neighbours, this DAO has no scope. Guice builds a new IdiomaDao for every
        // injection point and every getInstance call.
        bind(IIdiomaDao.class).to(IdiomaDao.class);
        bind(IHotelDao.class).to(HotelDao.class).in(ActivityScope.class);

        bind(IImportationDao.class).to(ImportationDao.class).in(ActivityScope.class);
        bind(IImpresionCocinaDao.class).to(ImpresionCocinaDao.class).in(ActivityScope.class);
        bind(IMacroDao.class).to(MacroDao.class).in(ActivityScope.class);
        bind(IPaymentMeanDao.class).to(PaymentMeanDao.class).in(ActivityScope.class);
        bind(IProductDao.class).to(ProductDao.class).in(ActivityScope.class);
        bind(IRoomDao.class).to(RoomDao.class).in(ActivityScope.class);
        bind(ISellerDao.class).to(SellerDao.class).in(ActivityScope.class);
        bind(ISeccionDao.class).to(SeccionDao.class).in(ActivityScope.class);
        bind(IServiceTypeDao.class).to(ServiceTypeDao.class).in(ActivityScope.class);
        bind(IFormatDao.class).to(FormatDao.class).in(ActivityScope.class);
        bind(IModifierDao.class).to(ModifierDao.class).in(ActivityScope.class);
        bind(IMenusDao.class).to(MenusDao.class).in(ActivityScope.class);
        bind(ISaleRateDao.class).to(SaleRateDao.class).in(ActivityScope.class);
        bind(ITerminalTypesDao.class).to(TerminalTypesDao.class).in(ActivityScope.class);
        bind(ITurnDao.class).to(TurnDao.class).in(ActivityScope.class);
        bind(IDatabaseAlterDao.class).to(DatabaseAlterDao.class).in(ActivityScope.class);
        bind(IReferencesDao.class).to(ReferencesDao.class).in(ActivityScope.class);
        bind(IMotivosDtoDao.class).to(MotivosDtoDao.class).in(ActivityScope.class);
        bind(IGuestDao.class).to(GuestDao.class).in(ActivityScope.class);
        bind(ICamposLibresDao.class).to(CamposLibresDao.class).in(ActivityScope.class);
        bind(ITipoServicioDao.class).to(TipoServicioDao.class).in(ActivityScope.class);
        bind(IConnectionWSDao.class).to(ConnectionWSDao.class).in(ActivityScope.class);

        //Models
        bind(IConfigModel.class).to(ConfigModel.class);
        // Most models carry no scope, so each class that injects one gets its own new instance.
        // Any state a model keeps is not shared between its users unless its binding adds a scope.
        bind(ICustomerModel.class).to(CustomerModel.class);
        bind(IProductsListModel.class).to(ProductsListModel.class);
        bind(IPricelistModel.class).to(PricelistModel.class);
        bind(IDatabaseCreationModel.class).to(DatabaseCreationModel.class);
        // Although it sits among the models, this binds the generic web service interface. It is
        // also unscoped, so each injection gets a fresh GenericWebService.
        bind(IGenericWebService.class).to(GenericWebService.class);
        bind(IDatabaseAlterModel.class).to(DatabaseAlterModel.class);
        bind(IHotelModel.class).to(HotelModel.class);
        bind(IIdiomaModel.class).to(IdiomaModel.class);
        bind(IRegimfactModel.class).to(RegimfactModel.class);
        bind(IRoomListModel.class).to(RoomListModel.class);
        // Singleton means one RoomModel for the whole life of the injector, shared across every
        // scope context, so data it holds outlives any single activity. Because the injector runs
        // in Guice's development stage, the instance is built lazily on its first request.
        bind(IRoomModel.class).to(RoomModel.class).in(Singleton.class);
        bind(IRoomListModel.class).to(RoomListModel.class);
        bind(ISellersSourceModel.class).to(SellersSourceModel.class);
        bind(ISourceComments.class).to(SourceComments.class);
        // Has the same lifetime as the room model: a single SourceDissenys for the whole injector.
        bind(ISourceDissenys.class).to(SourceDissenys.class).in(Singleton.class);
        bind(ISourceImpresionCocina.class).to(SourceImpresionCocina.class);
        bind(ISourceMacro.class).to(SourceMacro.class);
        // A single SourcePaymentMean serves every injection point, matching the singleton
        // PaymentMeanWebservice bound further down.
        bind(ISourcePaymentMean.class).to(SourcePaymentMean.class).in(Singleton.class);
        bind(ISourceServiceTypes.class).to(SourceServiceTypes.class);
        bind(ISourceTerminalTypes.class).to(SourceTerminalTypes.class);
        bind(IImportationModel.class).to(ImportationModel.class);
        bind(ITimeClockControlModel.class).to(TimeClockControlModel.class);
        bind(ITurnsModel.class).to(TurnsModel.class);
        // This model is tied to ActivityScope rather than left unscoped, so it is shared with the
        // controllers and DAOs of the same scope context.
        bind(IFavoritesModel.class).to(FavoritesModel.class).in(ActivityScope.class);
        bind(ISaleRateModel.class).to(SaleRateModel.class);
        bind(IFormatsModel.class).to(FormatsModel.class);
        bind(IModifiersModel.class).to(ModifiersModel.class);
        bind(IMenusModel.class).to(MenusModel.class);
        // Scoped like the sell controller. SellController and any other class in the same scope
        // context that injects ISellModel work on one model instance.
        bind(ISellModel.class).to(SellModel.class).in(ActivityScope.class);
        bind(IConnectionWSModel.class).to(ConnectionWSModel.class);
        bind(IValidateTicketOperations.class).to(ValidateTicketOperations.class);
        // Events raised through ValueEvent are launched by the Android implementation. No scope is
        // given, so a new launcher is built for each injection.
        bind(ValueEvent.EventLauncher.class).to(AndroidEventLauncher.class);
        // A second charge-room controller interface with its own implementation. It is bound
        // separately from IChargeRoomController, so both can be injected side by side in the same
        // scope context.
        bind(IChargeRoomController2.class).to(ChargeRoomController2.class).in(ActivityScope.class);
        // IProductModel resolves to ProductsModel. Like the other activity-scoped models, it is
        // shared within one scope context.
        bind(IProductModel.class).to(ProductsModel.class).in(ActivityScope.class);
        bind(IReferencesModel.class).to(ReferencesModel.class).in(ActivityScope.class);
        bind(IMotivosDtoModel.class).to(MotivosDtoModel.class).in(ActivityScope.class);
        bind(IVersionValidatorModel.class).to(VersionValidatorModel.class);
        bind(IGuestModel.class).to(GuestModel.class);
        bind(IEnlaceHotelModel.class).to(EnlaceHotelModel.class);
        bind(ICamposLibresModel.class).to(CamposLibresModel.class);
        // These controller bindings sit in the models group but follow the same ActivityScope rule
        // as the controllers group above.
        bind(IProductsListController.class).to(ProductsListController.class).in(ActivityScope.class);
        bind(IMensajesCocinaController.class).to(MensajesCocinaController.class).in(ActivityScope.class);
        bind(IProductInfoController.class).to(ProductInfoController.class).in(ActivityScope.class);
        // This DAO is unscoped, unlike most other DAOs, so each injection receives a new
        // MotivosDevolucionDao. The model on the next line is unscoped too.
        bind(IMotivosDevolucionDao.class).to(MotivosDevolucionDao.class);
        bind(IMotivosDevolucionModel.class).to(MotivosDevolucionModel.class);
        bind(IMotivosDevolucionListController.class).to(MotivosDevolucionListController.class).in(ActivityScope.class);
        bind(IUtilsModel.class).to(UtilsModel.class);
        // An unscoped model, whose web service counterpart ControlUnidadesWebService is a single
        // instance built further down.
        bind(IControlUnidadesModel.class).to(ControlUnidadesModel.class);

        //Rendereres
        bind(new TypeLiteral<ARenderer<Toolbar>>() {
        }).to(ToolbarRenderer.class);
        // TypeLiteral keeps the generic argument that erasure would drop, which lets Guice tell
        // ARenderer<Toolbar> apart from ARenderer<ToolbarButton>. This second binding for the same
        // type is keyed by the Reverse annotation: an injection point marked @Reverse gets
        // ReverseToolbarRenderer, while an unmarked one gets ToolbarRenderer.
        bind(new TypeLiteral<ARenderer<Toolbar>>() {
        }).annotatedWith(Reverse.class).to(ReverseToolbarRenderer.class);
        // Each element type gets its own renderer key. The anonymous subclass with empty braces is
        // what carries the type argument.
        bind(new TypeLiteral<ARenderer<ToolbarButton>>() {
        }).to(ToolbarButtonRenderer.class);
        // Popups are drawn by DropdownRenderer and dialogs by ModalRenderer below. Swapping either
        // class here changes rendering everywhere that renderer type is injected.
        bind(new TypeLiteral<ARenderer<Popup>>() {
        }).to(DropdownRenderer.class);
        bind(new TypeLiteral<ARenderer<Dialog>>() {
        }).to(ModalRenderer.class);

        // Assigned only in the low-memory branch. The high-memory branch never reads it, so the
        // compiler accepts it being unset there.
        int pageSize;
        int cacheSize;
        // maxMemory is the heap ceiling in bytes, and dividing twice by 1024 gives whole
        // megabytes, truncated. A 128 MB limit gives 128 > 100 and a cache size of 32768. A 96 MB
        // limit falls to the else branch, and so does exactly 100 MB, because the test is strict.
        if ((Runtime.getRuntime().maxMemory() / 1024 / 1024) > 100) {
            cacheSize = 32 * 1024;
        } else {
            // On small heaps the cache drops to 8192 and the two tables get a page size of five.
            // For example, a 64 MB limit ends with cacheSize 8192 and pageSize 5.
            pageSize = 5;
            cacheSize = 8 * 1024;
            // These setters change enum constants, which are process-wide, so the new page size
            // stays for every later use of ARTICULOS and VENDEDORES. On large heaps neither
            // constant is touched, and each keeps whatever page size it already had.
            EDBTablesInfo.ARTICULOS.setPageSize(pageSize);
            // Only these two table entries receive the smaller page size. All other EDBTablesInfo
            // entries keep theirs in both branches.
            EDBTablesInfo.VENDEDORES.setPageSize(pageSize);
        }

        // Se crea la configuracion de la base de datos de telecomanda

        TelecomandaDatasourceMetadata telecomandaConfig = (TelecomandaDatasourceMetadata) new TelecomandaDatasourceMetadata()
                .withUser("sa")
                .withPassword("masterkey")
                .withDatabaseFilePath(pathbd)
                .withCacheSize(cacheSize);

        // The metadata holds the credentials, the path from the constructor and the cache size
        // chosen above. It is built once during configure, and every injection of
        // TelecomandaDatasourceMetadata receives this same object.
        bind(TelecomandaDatasourceMetadata.class).toInstance(telecomandaConfig);

        // A single currency source for the whole injector, like the payment-mean and dissenys
        // sources.
        bind(ISourceCurrency.class).to(SourceCurrency.class).in(Singleton.class);

        // Most web service clients are created here with their no-argument constructors and bound
        // with toInstance, so each interface maps to one object for the life of the injector.
        // Guice still injects those objects' fields and methods when the injector is created.
        SellersWebservice sellersWebservice = new SellersWebservice();
        bind(ISellersWebservice.class).toInstance(sellersWebservice);

        // Same pattern as above: the currency client exists as soon as configure runs, before any
        // class asks for it.
        CurrencyWebservice currencyWebservice = new CurrencyWebservice();
        bind(ICurrencyWebService.class).toInstance(currencyWebservice);

        // Unlike the pre-built clients, this one is bound to its class in Singleton. Guice itself
        // constructs it on the first request and then reuses it.
        bind(IPaymentMeanWebService.class).to(PaymentMeanWebservice.class).in(Singleton.class);


        DissenysWebservice dissenysWebservice = new DissenysWebservice();
        bind(IDissenysWebService.class).toInstance(dissenysWebservice);

        ImportWebservice importWebservice = new ImportWebservice();
        bind(IImportWebservice.class).toInstance(importWebservice);

        TerminalTypesWebservice terminalTypesWebservice = new TerminalTypesWebservice();
        bind(ITerminalTypesWebService.class).toInstance(terminalTypesWebservice);


        ConnectionWebService connectionWebService = new ConnectionWebService();
        bind(IConnectionWebService.class).toInstance(connectionWebService);

        TablesWebservice tablesWebservice = new TablesWebservice();
        bind(ITablesWebService.class).toInstance(tablesWebservice);

        TicketWebService ticketWebService = new TicketWebService();
        bind(ITicketWebService.class).toInstance(ticketWebService);

        LogWebService logWebService = new LogWebService();
        bind(ILogWebService.class).toInstance(logWebService);

        CustomerWebservice customerWebservice = new CustomerWebservice();
        bind(ICustomerWebService.class).toInstance(customerWebservice);

        ProductsListWebService productsListWebService = new ProductsListWebService();
        bind(IProductsListWebService.class).toInstance(productsListWebService);

        PricelistWebservice pricelistWebservice = new PricelistWebservice();
        bind(IPricelistWebService.class).toInstance(pricelistWebservice);

        ServiceTypeWebservice serviceTypeWebservice = new ServiceTypeWebservice();
        bind(IServiceTypeWebService.class).toInstance(serviceTypeWebservice);

        ImpresionCocinaWebService impresionCocinaWebService = new ImpresionCocinaWebService();
        bind(IImpresionCocinaWebService.class).toInstance(impresionCocinaWebService);

        HotelWebservice hotelWebservice = new HotelWebservice();
        bind(IHotelWebService.class).toInstance(hotelWebservice);

        // Like the payment-mean client, the total and version-validator clients are created lazily
        // by Guice and then shared, rather than built here in configure.
        bind(ITotalWebService.class).to(TotalWebservice.class).in(Singleton.class);

        bind(IVersionValidatorWebService.class).to(VersionValidatorWebService.class).in(Singleton.class);

        ParamsConfigWebService paramsConfigWebService = new ParamsConfigWebService();
        bind(IParamsConfigWebService.class).toInstance(paramsConfigWebService);

        RegimfactWebService regimfactWebService = new RegimfactWebService();
        bind(IRegimfactWebService.class).toInstance(regimfactWebService);

        SalesWebService salesWebService = new SalesWebService();
        bind(ISalesWebService.class).toInstance(salesWebService);

        GuestWebService guestWebService = new GuestWebService();
        bind(IGuestWebService.class).toInstance(guestWebService);

        EnlaceHotelWebService enlaceHotelWebService = new EnlaceHotelWebService();
        bind(IEnlaceHotelWebService.class).toInstance(enlaceHotelWebService);

        UtilsWebService utilsWebService = new UtilsWebService();
        bind(IUtilsWebService.class).toInstance(utilsWebService);

        OrdenesWebservice ordenesWebservice = new OrdenesWebservice();
        bind(IOrdenesWebService.class).toInstance(ordenesWebservice);

        ControlUnidadesWebService controlUnidadesWebService = new ControlUnidadesWebService();
        // The last of the pre-built clients. All of them are constructed each time configure runs,
        // which happens once, because init builds a single injector.
        bind(IControlUnidadesWebService.class).toInstance(controlUnidadesWebService);

        /*WS*/

        bind(Activity.class).toProvider(ActivityProvider.class);
        // Any request for the abstract error message type yields an ErrorMessage. The binding is
        // unscoped, so each injection gets a new one.
        bind(AErrorMessage.class).to(ErrorMessage.class);
        // Error reporting resolves to ErrorResporting, spelled exactly as that class is declared.
        bind(IErrorReporting.class).to(ErrorResporting.class);

        // layoutcontrollers
        bind(ITelecomandaLayoutController.class).to(TelecomandaLayoutController.class);
        // Layout controllers have no scope, so every screen or view that injects one gets its own
        // instance.
        bind(IConfigLayoutController.class).to(ConfigLayoutController.class);
        bind(ISyncLayoutController.class).to(SyncLayoutController.class);
        bind(ICurrencyItemLayoutController.class).to(CurrencyItemLayoutController.class);
        bind(IPropinaLayoutController.class).to(PropinaLayoutController.class);
        bind(IProductInfoLayoutController.class).to(ProductInfoLayoutController.class);
        bind(ILinesTicketLayoutController.class).to(LinesTicketLayoutController.class);
        bind(IArtEspecialesLayoutController.class).to(ArtEspecialesLayoutController.class);
        bind(ICamposLibresLayoutController.class).to(CamposLibresLayoutController.class);

        // The branch depends only on the stage field. The development branch adds the error widget
        // binding, and the production branch adds nothing.
        if (stage == Stage.PRODUCTION) {
            productionConfiguration();
        } else {
            developmentConfiguration();
        }
        // Logging and notification are process-wide singletons. Guice does not depend on the order
        // of bindings within configure, so placing them last has no effect on resolution.
        bind(Log.class).to(AndroidLog.class).in(Singleton.class);
        bind(INotifier.class).to(Notifier.class).in(Singleton.class);
    }

    /**
     * Adds no bindings; in production the graph is just the common set recorded by configure.
     */
    void productionConfiguration() {
    }

    /**
     * Replaces ErrorMessageWidget with its development subclass wherever it is injected. Guice
     * rejects two different bindings for the same key, so this binding must appear in only one of
     * the two stage methods.
     */
    void developmentConfiguration() {
        bind(ErrorMessageWidget.class).to(DevelopmentErrorMessageWidget.class);
    }


    /**
     * One ContextScope object has two roles. It implements ActivityScope for every scoped binding,
     * and it is bound as an instance so that classes injecting ContextScope reach the very object
     * that serves ActivityScope. Creating a second ContextScope here would split those roles
     * between two objects.
     */
    void configureScope() {
        ContextScope scope = new ContextScope();
        // bindScope ties the annotation to this object, so Guice asks it for the instance of every
        // binding marked in(ActivityScope.class).
        bindScope(ActivityScope.class, scope);
        // toInstance shares the exact object just created, rather than letting Guice construct
        // another ContextScope.
        bind(ContextScope.class).toInstance(scope);

    }

    public final static void inject(Object object) {
        // Takes the same lock as init, so a call made while init holds the lock waits for the
        // injector to be stored.
        synchronized (Dependencies.class) {
            // injectMembers only injects. It neither builds nor returns an object, so the caller
            // keeps its own reference.
            Dependencies.injector.injectMembers(object);
        }
    }

    /**
     * Only the first call builds the injector. Later calls return at once with any Application and
     * keep the original database path and locale setting.
     */
    public static final void init(Application application) {
        synchronized (Dependencies.class) {

            // Checking for null inside the lock ensures that two threads cannot each build an
            // injector.
            if (injector == null) {
                // Sets the JVM-wide default locale to Spanish before the injector is built. From
                // then on, any code in the process that reads Locale.getDefault() follows it.
                Locale.setDefault(new Locale("es"));
                // getDatabasePath resolves the name against the application's private database
                // directory. It returns a File whether or not the database exists yet.
                File file = application.getDatabasePath("BDFront2");
                // The assignment inside the call stores the module in d before Guice runs
                // configure. If configure fails, createInjector throws and injector stays null, so
                // a later init call tries again.
                injector = Guice.createInjector(d = new Dependencies(file.getAbsolutePath()));
                // Registers a getter with InjectorAccess, so shared library code can obtain this
                // injector without referring to Dependencies.
                InjectorAccess.setInjectorGetter(new InjectorAccess.InjectorGetter() {
                    @Override
                    public Injector getInjector() {
                        // Reads the static field each time it is called instead of capturing a
                        // value, so it always returns the injector Dependencies currently holds.
                        return Dependencies.injector;
                    }
                });
            }
        }
    }

    /**
     * Returns null until init has completed, so callers that may run early must check for null.
     */
    public static Injector getInjector() {
        // Synchronizing on the class lock makes the injector stored by init visible to callers on
        // other threads.
        synchronized (Dependencies.class) {
            return injector;
        }
    }

    public static void reloadMessages() {
    }
}
