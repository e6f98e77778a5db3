/*
 * Represents a seller (employee) with an id, short and full names, entry and register passwords
 * plus RFID variants, a photo, employee type, menus and configuration, and implements the accessor
 * getters of ASellerAccessor. clear resets the identity fields and replaces the menus; the
 * constructor calls it and then creates a new config. assign copies another seller's fields into
 * this one, clearing and refilling the existing menus object rather than replacing it.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.accessors.ASellerAccessor;

public class Seller extends ASellerAccessor {
	
	/**
	 * The constants are listed in a fixed order, so their ordinal values shift if one is inserted
	 * or removed before another.
	 */
	public enum TOpcionesVendedor {
		OpcTotal, OpcSubtotal, OpcCliente, OpcComentarios, OpcDtoTotal, OpcMarcharOrden, OpcCargoHab, OpcCargoSalon, OpcRegHotel, OpcServImprimir,
		OpcServNoImprimir, OpcNota, OpcSubtotalN, OpcCambioPrecio, OpcDtoLinea, OpcFraccionar, OpcCambioMesa, OpcModificadores, OpcAddAMenu, OpcInvitar,
		OpcCambioSala, OpcFijarTurno, OpcCambioOrden, OpcFijarOrden, OpcAbonar, OpcDevolver, OpcComentarioLibre, OpcTarifa, OpcTarjeta, OpcComensales,
		OpcJuntarMesas, OpcSepararMesas, OpcCuentas, OpcServirOrden,OpcAlias, OpcCorregir,OpcDescripcion,OpcInfoHab, OpcListaArticulos,
		OpcMensajesCocina, OpcInfoArticulo, OpcReimprimirPedido, OpcAliasMesa, OpcAbrirCajon, OpcTipoServicio1, OpcTipoServicio2, OpcTipoServicio3, OpcTipoServicio4,
		OpcFijarOrden1, OpcFijarOrden2, OpcArtEspeciales, OpcReimprimirDoc 
	}

	private static final long serialVersionUID = 1383535776056536920L;

	private int CodVendedor;
	private String Nombre;
	private String PasswordEntrada;
	private String PasswordRegistro;
	private byte[] Photo;
	private boolean Selected;
	private boolean conPhoto;
	private SellerConfig config;

	private SellerMenus Menus;
	private int TipoEmpleado;
	private String NombreCompleto;
	private String PasswordEntradaRFID;
	private String PasswordRegistroRFID;

	public Seller(){
		clear();

		setConfig(new SellerConfig());
	}

	/**
	 * Leaves config untouched and assigns a new SellerMenus rather than clearing the current one,
	 * so references previously taken from getMenus no longer follow this seller.
	 */
	public void clear() {
		setSellerId(-1);
		setName("");
		setEntryPassword("");
		setPasswordRegistro("");

		setPhoto(null);
		setWithPhoto(false);
		setSelected(false);

		setTipoEmpleado(-1);
		setNombreCompleto("");
		setPasswordEntradaRFID("");
		setPasswordRegistroRFID("");

		Menus = new SellerMenus();
	}

	/**
	 * Copies the name through getName, the raw short name, so an empty name stays empty instead of
	 * taking getNombre's fallback. Selected and config are not copied, and the photo array is
	 * shared rather than duplicated.
	 */
	public void assign(Seller point) {
		setSellerId(point.getCodVendedor());
		setEntryPassword(point.getPasswordEntrada());
		setName(point.getName());
		Menus.clear();
		getMenus().copy(point.getMenus());
		setPasswordRegistro(point.getPasswordRegistro());
		setPhoto(point.getPhoto());
		setWithPhoto(point.isConPhoto());

		setTipoEmpleado(point.getTipoEmpleado());
		setNombreCompleto(point.getNombreCompleto());
		setPasswordEntradaRFID(point.getPasswordEntradaRFID());
		setPasswordRegistroRFID(point.getPasswordRegistroRFID());
	}
	
	@Override
	public int getCodVendedor() {
		return CodVendedor;
	}
	
	public void setSellerId(int codigo) {
		this.CodVendedor = codigo;
	}

	/**
	 * Example: a short name of "  " trims to length 0, so the full name is returned; a short name
	 * of "AB" is returned as is.
	 */
	@Override
	public String getNombre() {
		// sin nombre corto se usa el nombre completo
		if (this.Nombre.trim().length()>0) return this.Nombre;
		return this.NombreCompleto;
	}

	public String getName() {
		return Nombre;
	}

	public void setName(String name) {
		this.Nombre = name;
	}

	@Override
	public String getPasswordEntrada() {
		return PasswordEntrada;
	}

	/**
	 * The setters here use English names while the overridden getters keep Spanish ones; for
	 * example, setEntryPassword pairs with getPasswordEntrada and setWithPhoto with isConPhoto.
	 */
	public void setEntryPassword(String entryPassword) {
		this.PasswordEntrada = entryPassword;
	}

	@Override
	public String getPasswordRegistro() {
		return PasswordRegistro;
	}

	public void setPasswordRegistro(String passwordRegistro) {
		this.PasswordRegistro = passwordRegistro;
	}

	@Override
	public byte[] getPhoto() {
		return Photo;
	}

	public void setPhoto(byte[] photo) {
		this.Photo = photo;
	}

	public boolean isConPhoto() {
		return conPhoto;
	}

	public void setWithPhoto(boolean conPhoto) {
		this.conPhoto = conPhoto;
	}

	@Override
	public boolean getSelected() {
		return Selected;
	}

	public void setSelected(boolean Selected) {
		this.Selected = Selected;
	}

	public SellerConfig getConfig() {
		return config;
	}

	public void setConfig(SellerConfig config) {
		this.config = config;
	}

	public SellerMenus getMenus() {
		return Menus;
	}

	public void setMenus(SellerMenus Menus) {
		this.Menus = Menus;
	}

	public int getTipoEmpleado() {
		return TipoEmpleado;
	}

	public void setTipoEmpleado(int TipoEmpleado) {
		this.TipoEmpleado = TipoEmpleado;
	}

	public String getNombreCompleto() {
		return NombreCompleto;
	}

	public void setNombreCompleto(String NombreCompleto) {
		this.NombreCompleto = NombreCompleto;
	}

	public String getPasswordEntradaRFID() {
		return PasswordEntradaRFID;
	}

	public void setPasswordEntradaRFID(String PasswordEntradaRFID) {
		this.PasswordEntradaRFID = PasswordEntradaRFID;
	}

	public String getPasswordRegistroRFID() {
		return PasswordRegistroRFID;
	}

	public void setPasswordRegistroRFID(String PasswordRegistroRFID) {
		this.PasswordRegistroRFID = PasswordRegistroRFID;
	}
}
