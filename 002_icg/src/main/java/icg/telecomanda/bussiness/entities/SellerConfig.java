/*
 * Holds one seller's permission switches plus a single float limit, DtoMax, as plain fields that
 * other code reads through the is/get accessors. Defaults are applied only in the no-argument
 * constructor: some permissions start on, most start off and DtoMax starts at zero. Nothing here
 * checks or links one flag to another, so each setter is independent and may be called in any
 * order after construction.
 */
package icg.telecomanda.bussiness.entities;

public class SellerConfig extends BaseEntity {

    /**
     * Java serialization compares this fixed value when reading an instance back, so a stored or
     * transmitted SellerConfig only loads into a class that declares the same number.
     */
    private static final long serialVersionUID = -4676953537055309786L;
    private boolean CanAccessTablesOtherSellers; // PUEDE ACCEDER A LAS MESAS DE OTRO VENDEDOR
    private boolean CanChangeSala; // PUEDE CAMBIAR DE SALA EN LA PRIMERA PANTALLA (LISTA DE MESAS)
    private boolean CanChangeTableWithSubtotal;
    private boolean CanReturnProductsWithSubtotal;
    private boolean CanDeleteProductsWithSubtotal;
    private boolean ForceCompleteOrdersMenu;
    private boolean CanEditCustomer; // PUEDE EDITAR DATOS DE UN CLIENTE
    private boolean CanCreateCustomer; // PUEDE CREAR UN CLIENTE
    private boolean CanSellRound;
    /**
     * This is the only numeric setting. setDtoMax stores any float, including negatives and NaN,
     * with no range check.
     */
    private float DtoMax;
    private boolean CanRefund;
    private boolean CajonVendedor;
    private boolean ModifImportePropinas; // PUEDE AÑADIR MODIFICAR EL TOTAL DE PROPINAS EN LA VENTA RAPIDA
    private boolean ShowCamposLibresInfo; // MUESTRA LOS CAMPOS LIBRES EN LA INFORMACION DE CAJA
    private boolean AddArticulosMenu; // Afegir articuls menu
    private boolean RepetirInvitaciones;
    private boolean RepetirConDescuento;

    /**
     * Four permissions start allowed: accessing other sellers' tables, changing sala, and
     * returning or deleting products with a subtotal. Every other flag set here starts off.
     * CanSellRound, ModifImportePropinas and ShowCamposLibresInfo are never set in the
     * constructor, so they also start false as Java field defaults.
     */
    public SellerConfig(){
        setCanAccessTablesOtherSellers(true);
        setCanChangeSala(true);
        // Changing tables with a subtotal starts disallowed, while returning and deleting products
        // with a subtotal start allowed, so the subtotal-related permissions do not share one
        // default.
        setCanChangeTableWithSubtotal (false);
        setCanReturnProductsWithSubtotal(true);
        setCanDeleteProductsWithSubtotal(true);
        setForceCompleteOrdersMenu(false);
        setCanEditCustomer(false);
        setCanCreateCustomer(false);
        setDtoMax (0);
        setCanRefund(false);
        setCajonVendedor(false);
        setAddArticulosMenu(false);
        setRepetirInvitaciones(false);
        setRepetirConDescuento(false);
    }

    public boolean isCanAccessTablesOtherSellers() {
        return CanAccessTablesOtherSellers;
    }

    public void setCanAccessTablesOtherSellers(boolean canAccesTablesOtherSellers) {
        this.CanAccessTablesOtherSellers = canAccesTablesOtherSellers;
    }

    public boolean isCanChangeSala() {
        return CanChangeSala;
    }

    public void setCanChangeSala(boolean canChangueSala) {
        this.CanChangeSala = canChangueSala;
    }

    public boolean isCanChangeTableWithSubtotal() {
        return CanChangeTableWithSubtotal;
    }

    public void setCanChangeTableWithSubtotal(boolean canChangueTableWithSubtotal) {
        this.CanChangeTableWithSubtotal = canChangueTableWithSubtotal;
    }

    public boolean isCanReturnProductsWithSubtotal() {
        return CanReturnProductsWithSubtotal;
    }

    public void setCanReturnProductsWithSubtotal(boolean canReturnProductsWithSubtotal) {
        this.CanReturnProductsWithSubtotal = canReturnProductsWithSubtotal;
    }

    public boolean isCanDeleteProductsWithSubtotal() {
        return CanDeleteProductsWithSubtotal;
    }

    public void setCanDeleteProductsWithSubtotal(boolean canDeleteProductsWithSubtotal) {
        this.CanDeleteProductsWithSubtotal = canDeleteProductsWithSubtotal;
    }

    public boolean isForceCompleteOrdersMenu() {
        return ForceCompleteOrdersMenu;
    }

    public void setForceCompleteOrdersMenu(boolean forceCompleteOrdersMenu) {
        this.ForceCompleteOrdersMenu = forceCompleteOrdersMenu;
    }

    public boolean isCanEditCustomer() {
        return CanEditCustomer;
    }

    public void setCanEditCustomer(boolean aModificarClientes) {
        this.CanEditCustomer = aModificarClientes;
    }

    public boolean isCanCreateCustomer() {
        return CanCreateCustomer;
    }

    public void setCanCreateCustomer(boolean aCrearClientes) {
        this.CanCreateCustomer = aCrearClientes;
    }

    public boolean isCanSellRound() {
        return CanSellRound;
    }

    public void setCanSellRound(boolean canSellRound) {
        this.CanSellRound = canSellRound;
    }

    public float getDtoMax() {
        return DtoMax;
    }

    public void setDtoMax(float dtoMax) {
        this.DtoMax = dtoMax;
    }

    public boolean isCanRefund() {
        return CanRefund;
    }

    public void setCanRefund(boolean canRefund) {
        this.CanRefund = canRefund;
    }

    public boolean isCajonVendedor() {
        return CajonVendedor;
    }

    public void setCajonVendedor(boolean aCajonVendedor) {
        this.CajonVendedor = aCajonVendedor;
    }

    public boolean isModifImportePropinas() {
        return ModifImportePropinas;
    }

    public void setModifImportePropinas(boolean aModifImportePropinas) {
        this.ModifImportePropinas = aModifImportePropinas;
    }

    public boolean isShowCamposLibresInfo() {
        return ShowCamposLibresInfo;
    }

    public void setShowCamposLibresInfo(boolean showCamposLibresInfo) {
        this.ShowCamposLibresInfo = showCamposLibresInfo;
    }

    /**
     * Unlike the other boolean flags, this accessor uses the get prefix, and the class has no
     * isAddArticulosMenu method, so callers must use this exact name.
     */
    public boolean getAddArticulosMenu() {
        return AddArticulosMenu;
    }
    
    public void setAddArticulosMenu(boolean addArticulosMenu) {
        this.AddArticulosMenu = addArticulosMenu;
    }
    
    public boolean isRepetirInvitaciones(){
        return RepetirInvitaciones;
    }
    
    public void setRepetirInvitaciones(boolean repetirInvitaciones){
        this.RepetirInvitaciones = repetirInvitaciones;
    }

    public boolean isRepetirConDescuento(){
        return RepetirConDescuento;
    }
    
    public void setRepetirConDescuento(boolean repetirConDescuento){
        this.RepetirConDescuento = repetirConDescuento;
    }
    
}
