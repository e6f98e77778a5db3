/*
 * Holds the header data of a table ticket: its identity, seller, guests, sale rate, subtotal
 * numbering, fiscal numbering, service charges, discounts and aliases. Each constructor first
 * fills fixed defaults. It then asks the room model whether the ticket's room and table use the
 * special tax. The customer name and the sale rate are fetched later, when needed, through models
 * taken from the Guice injector. The copy methods build a new header whose parent points at the
 * root ticket and move most fields across through one shared routine, while inherit pulls
 * numbering and the rate from a related header.
 */
package icg.telecomanda.bussiness.entities;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.guice.InjectorAccess;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.model.interfaces.ICustomerModel;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;
import icg.telecomanda.bussiness.model.interfaces.ISaleRateModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Mutable: setters and with-methods write fields directly, and the with-forms return this so calls
 * can be chained, for example new TicketHeader(id).withSellerId(3).withGuests(2).
 */
public class TicketHeader extends BaseEntity {
  private static final long serialVersionUID = 8235315692107539487L;
  private TicketId id;
  private String customerDescription;
  private int sellerId;
  private SaleRate saleRate;
  private int guests;
  private boolean hasSubtotal;
  /**
   * Ticket this header was copied from, which is always the root one, or null for an original;
   * getParent falls back to id when this is null.
   */
  private TicketId parent;
  private int idServiceType;
  private String serieSubtotal;
  private int numeroSubtotal;
  private int foSubtotal;
  private String NSubtotal;
  private int idTarjetaCliente;
  private boolean useSpecialTax;
  private int roomHotelId;
  /**
   * The constructors do not set this field, so it starts at 0.0; numServicio, impresiones and
   * numeroFiscal likewise start at 0.
   */
  private double dto;

  private int numServicio;
  private String serieFiscal;
  private String serieFiscal2;
  private int impresiones;
  private int numeroFiscal;
  private String sellerDescripcion;
  private double cargoServArt;
  private double dtoServArt;
  private double importeCargoServArt;
  private double importeDtoServArt;
  private double cargoAntesServArt;
  private int idMotivoAntesServArt;
  private boolean SaleRateFixed;
  private int idMotivoDto;
  private int posicionImpresion;
  private Date dateTicket;

  private String aliasMesa;
  private String aliasEspera;

  /**
   * Each constructor gives a fresh instance. equals compares this field by identity, so two
   * headers match on it only when they share the object, as copyContent makes them do.
   */
  private TipoFacturaElec tipoFacturaElec;

  /**
   * Used only by the copy methods. Unlike the public constructor it neither checks id nor sets
   * dateTicket, because copyContent supplies the source's date right after.
   */
  private TicketHeader(TicketId id, TicketId parent) {
    this.customerDescription = null;
    this.sellerId = -1;
    this.saleRate = null;
    this.guests = 0;
    this.hasSubtotal = false;
    this.serieSubtotal = "";
    this.numeroSubtotal = 0;
    this.foSubtotal = 0;
    this.NSubtotal = "";
    this.posicionImpresion = 0;
    this.idTarjetaCliente = 0;
    this.serieFiscal = "";
    this.serieFiscal2 = "";
    this.idServiceType = -1;
    this.useSpecialTax = false;
    this.roomHotelId = -1;
    this.SaleRateFixed = false;
    this.sellerDescripcion = "";
    this.cargoServArt = 0;
    this.dtoServArt = 0;
    this.importeCargoServArt = 0;
    this.importeDtoServArt = 0;
    this.cargoAntesServArt = 0;
    this.idMotivoAntesServArt = -1;
    this.idMotivoDto = -1;
    this.aliasMesa = "";
    this.aliasEspera = "";
    this.tipoFacturaElec = new TipoFacturaElec(TipoFacturaElec.TipoSerieFactura.tsfNinguno, "", false);

    this.id = id;
    this.parent = parent;
    // Runs last because it reads id's table; in every copy path copyContent then overwrites the
    // result with the source's flag.
    this.calculateSpecialTax();
  }

  public TicketHeader(TicketId id, String customerDescription) {
    this.customerDescription = null;
    this.sellerId = -1;
    this.saleRate = null;
    this.guests = 0;
    this.hasSubtotal = false;
    this.serieSubtotal = "";
    this.numeroSubtotal = 0;
    this.foSubtotal = 0;
    this.NSubtotal = "";
    this.posicionImpresion = 0;
    this.idTarjetaCliente = 0;
    this.serieFiscal = "";
    this.serieFiscal2 = "";
    this.idServiceType = -1;
    this.useSpecialTax = false;
    this.roomHotelId = -1;
    this.SaleRateFixed = false;
    this.sellerDescripcion = "";
    this.cargoServArt = 0;
    this.dtoServArt = 0;
    this.importeCargoServArt = 0;
    this.importeDtoServArt = 0;
    this.cargoAntesServArt = 0;
    this.idMotivoAntesServArt = -1;
    this.idMotivoDto = -1;
    this.aliasMesa = "";
    this.aliasEspera = "";
    this.tipoFacturaElec = new TipoFacturaElec(TipoFacturaElec.TipoSerieFactura.tsfNinguno, "", false);

    // id is required here because calculateSpecialTax below dereferences it.
    Nulls.check(id);
    this.id = id;
    this.parent = null;
    // A non-null description here stops getCustomerDescription from looking the name up.
    this.customerDescription = customerDescription;
    // Stamps the creation time; getDate later strips the time of day from it.
    this.setDateTicket(new Date());
    this.calculateSpecialTax();
  }

  public TicketHeader(TicketId id) {
    this(id, (String) null);
  }

  /**
   * Builds a ticket for the table with client id 0, so getCustomerDescription returns an empty
   * string without any lookup.
   */
  public TicketHeader(TableId id) {
    this(new TicketId(id));
  }

  public TicketId getId() {
    return this.id;
  }

  /**
   * Changes identity without rerunning calculateSpecialTax, so useSpecialTax keeps the value found
   * for the previous table.
   */
  public void setId(TicketId id) {
    this.id = id;
  }

  public int getSellerId() {
    return this.sellerId;
  }

  public void setSellerId(int sellerId) {
    this.sellerId = sellerId;
  }

  public SaleRate getSaleRate() {
    return this.saleRate;
  }

  /**
   * Delegates to loadSaleRate and prints any failure, including one for a negative id, leaving the
   * current rate untouched.
   */
  public void SetSaleRate(int saleRateId) {
    try {
      this.loadSaleRate(saleRateId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setSaleRateFixed(boolean saleRateFixed) {
    this.SaleRateFixed = saleRateFixed;
  }

  public boolean getSaleRateFixed() {
    return this.SaleRateFixed;
  }

  public int getGuests() {
    return this.guests;
  }

  public void setGuests(int guests) {
    // Anything below 1 is stored as 0: -2 gives 0 and 4 stays 4. withGuests stores its value
    // without this clamp.
    this.guests = guests < 1 ? 0 : guests;
  }

  public boolean hasSubtotal() {
    return this.hasSubtotal;
  }

  public void setHasSubtotal(boolean hasSubtotal) {
    this.hasSubtotal = hasSubtotal;
  }

  public TicketHeader withHasSubtotal(boolean hasSubtotal) {
    this.hasSubtotal = hasSubtotal;
    return this;
  }

  public TicketHeader withSerieSubtotal(String serie) {
    this.setSerieSubtotal(serie);
    return this;
  }

  public TicketHeader withNumeroSubtotal(int numero) {
    this.setNumeroSubtotal(numero);
    return this;
  }

  public TicketHeader withFoSubtotal(int FO) {
    this.setFoSubtotal(FO);
    return this;
  }

  public TicketHeader withNSubtotal(String NS) {
    this.setNSubtotal(NS);
    return this;
  }

  public TicketHeader withIdTarjetaCliente(int idTarjetaCliente) {
    this.setIdTarjetaCliente(idTarjetaCliente);
    return this;
  }

  public int getIdServiceType() {
    return this.idServiceType;
  }

  public void setIdServiceType(int serviceType) {
    this.idServiceType = serviceType;
  }

  public TicketHeader withIdServiceType(int serviceType) {
    this.idServiceType = serviceType;
    return this;
  }

  public String getCustomerDescription() {
    // Tickets with no client (client id below 1) never reach the customer model.
    if (this.id.getClientId() < 1) return "";

    // The name is loaded once and cached. A failed lookup caches the empty string, so later calls
    // do not retry it.
    if (this.customerDescription == null) {
      try {
        this.customerDescription = DependenciesProvider.INSTANCE.customerModel.getCustomerName(this.id.getClientId());
      } catch (Exception e) {
        e.printStackTrace();
        this.customerDescription = "";
      }
    }
    return this.customerDescription;
  }

  public void setCustomerDescription(String customerDescription) {
    this.customerDescription = customerDescription;
  }

  /**
   * Holds the injected models shared by all headers. INSTANCE is resolved from the injector when
   * this class is first used, which happens at the first constructor call through
   * calculateSpecialTax, so the injector must be set up before any header is built.
   */
  private static class DependenciesProvider {
    static DependenciesProvider INSTANCE = InjectorAccess.getInjector().getInstance(DependenciesProvider.class);
    @Inject
    private ICustomerModel customerModel;
    @Inject
    private IRoomModel roommodel;
    @Inject
    private ISaleRateModel saleRateModel;
  }

  /**
   * Asks the sale rate model which rate applies to the given ticket, then loads that rate by id.
   */
  void loadSaleRate(Ticket ticket) throws Exception {
    int saleRateId = DependenciesProvider.INSTANCE.saleRateModel.getTicketSaleRateId(ticket);
    this.loadSaleRate(saleRateId);
  }

  /**
   * Skips the model call when the same rate is already loaded. A rate the model cannot find
   * becomes a placeholder with that id, an empty description, today as both bounds and tax not
   * included, so saleRate is never null after a call that returns normally.
   */
  void loadSaleRate(int saleRateId) throws Exception {
    if (saleRateId < 0) throw new IllegalArgumentException("Invalid Sale Rate ID");

    if ((this.saleRate != null) && (this.saleRate.getRateId() == saleRateId)) return;

    this.saleRate = DependenciesProvider.INSTANCE.saleRateModel.getSaleRate(saleRateId);
    if (this.saleRate == null) {
      this.saleRate = SaleRate.FACTORY().withRateId(saleRateId).withDescription("")
                              .withFromDate(new Date()).withToDate(new Date()).withTaxIncluded(false).create();
    }
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    return buffer.toString();
  }

  /**
   * Appends the id, the parent when there is one, then guests, seller, rate and subtotal
   * numbering, one per line; id and parent write their own parts.
   */
  public void toString(StringBuffer buffer) {
    Nulls.check(buffer);
    buffer.append("ID");
    this.id.toString(buffer);
    if (this.parent != null) {
      buffer.append("PARENT");
      this.parent.toString(buffer);
    }

    buffer.append("seats: " + this.guests + "\n");
    buffer.append("seller: " + this.sellerId + "\n");
    buffer.append("saleRate: " + this.saleRate + "\n");

    buffer.append("serieSubtotal: " + this.serieSubtotal + "\n");
    buffer.append("numeroSubtotal: " + this.numeroSubtotal + "\n");
    buffer.append("NSubtotal: " + this.NSubtotal + "\n");

  }

  /**
   * The new header's parent is this header's parent, or its id for an original, so every chain of
   * copies points at the root: copying X gives parent X, and copying that copy again still gives
   * parent X.
   */
  public TicketHeader copy(TicketId id) {
    Nulls.check(id);
    TicketHeader copy = new TicketHeader(id, this.parent == null ? this.id : this.parent);
    this.copyContent(copy);
    return copy;
  }

  /**
   * Same as copy(TicketId) but replaces the description with the customer's, so customer must be
   * non-null.
   */
  protected TicketHeader copy(TicketId id, Customer customer) {
    Nulls.check(id);
    TicketHeader copy = new TicketHeader(id, this.parent == null ? this.id : this.parent);
    this.copyContent(copy);
    copy.customerDescription = customer.getDescription();
    return copy;
  }

  /**
   * A null description here makes getCustomerDescription look the name up again, using the new
   * id's client.
   */
  protected TicketHeader copy(TicketId id, String customerDescription) {
    Nulls.check(id);
    TicketHeader copy = new TicketHeader(id, this.parent == null ? this.id : this.parent);
    this.copyContent(copy);
    copy.customerDescription = customerDescription;
    return copy;
  }

  /**
   * Keeps the same id with no parent. The constructor's fresh date and special-tax lookup are then
   * overwritten by copyContent.
   */
  protected TicketHeader clone() {
    TicketHeader copy = new TicketHeader(this.id);
    this.copyContent(copy);
    return copy;
  }

  public TicketHeader withSellerId(int sellerId) {
    this.sellerId = sellerId;
    return this;
  }

  public TicketHeader withGuests(int guests) {
    this.guests = guests;
    return this;
  }

  /**
   * For an original header this returns its own id, so callers always get the root ticket.
   */
  public TicketId getParent() {
    return this.parent == null ? this.id : this.parent;
  }

  /**
   * Only a header that is itself a copy takes the other header's root, sale rate, service number
   * and fiscal number; an original is left unchanged.
   */
  void inherit(TicketHeader ticketHeader) {
    if (this.parent != null) {
      this.parent = ticketHeader.getParent();
      this.saleRate = ticketHeader.saleRate;
      this.numServicio = ticketHeader.numServicio;
      this.numeroFiscal = ticketHeader.numeroFiscal;
    }
  }

  /**
   * Shares the saleRate, tipoFacturaElec and dateTicket references with the source. Fields not
   * listed here keep the target's constructor defaults: dtoServArt, the importe fields,
   * idMotivoDto, idMotivoAntesServArt, aliasEspera, roomHotelId, posicionImpresion and
   * SaleRateFixed.
   */
  private void copyContent(TicketHeader target) {
    target.customerDescription = this.customerDescription;
    target.sellerId = this.sellerId;
    target.saleRate = this.saleRate;
    target.guests = this.guests;
    target.hasSubtotal = this.hasSubtotal;
    target.idServiceType = this.idServiceType;
    target.idTarjetaCliente = this.idTarjetaCliente;
    target.serieSubtotal = this.serieSubtotal;
    target.numeroSubtotal = this.numeroSubtotal;
    target.foSubtotal = this.foSubtotal;
    target.NSubtotal = this.NSubtotal;
    target.useSpecialTax = this.useSpecialTax;
    target.numServicio = this.numServicio;
    target.serieFiscal = this.serieFiscal;
    target.serieFiscal2 = this.serieFiscal2;
    target.impresiones = this.impresiones;
    target.numeroFiscal = this.numeroFiscal;
    target.sellerDescripcion = this.sellerDescripcion;
    target.dto = this.dto;
    target.cargoServArt = this.cargoServArt;
    target.cargoAntesServArt = this.cargoAntesServArt;
    target.tipoFacturaElec = this.tipoFacturaElec;
    target.aliasMesa = this.aliasMesa;
    target.dateTicket = this.dateTicket;
  }

  public boolean getUseSpecialTax() {
    return this.useSpecialTax;
  }

  public void setUseSpecialTax(boolean use) {
    if (this.useSpecialTax != use) {
      this.useSpecialTax = use;
    }
  }

  public String getSerieSubtotal() {
    return this.serieSubtotal;
  }

  public void setSerieSubtotal(String serie) {
    this.serieSubtotal = serie;
  }

  public int getNumeroSubtotal() {
    return this.numeroSubtotal;
  }

  public int getFoSubtotal() {
    return this.foSubtotal;
  }

  public void setNumeroSubtotal(int numero) {
    this.numeroSubtotal = numero;
  }

  public void setFoSubtotal(int foSubtotal) {
    this.foSubtotal = foSubtotal;
  }

  public String getNSubtotal() {
    // A null stored through setNSubtotal reads back as an empty string, and that empty string is
    // kept in the field.
    if (this.NSubtotal == null) this.NSubtotal = "";
    return this.NSubtotal;
  }

  public void setNSubtotal(String NS) {
    this.NSubtotal = NS;
  }

  public void setRoomHotelId(int roomId) {
    this.roomHotelId = roomId;
  }

  public int getRoomHotelId() {
    return this.roomHotelId;
  }

  /**
   * Looks up the flag by the ticket's room id and table number. A connection failure falls back to
   * false; runtime exceptions reach the constructor.
   */
  private void calculateSpecialTax() {
    try {
      this.setUseSpecialTax(DependenciesProvider.INSTANCE.roommodel.getUseSpecialTax(this.id.getTableId().getRoomId(), this.id.getTableId().getTableNumber()));
    } catch (ConnectionException e) {
      e.printStackTrace();
      this.setUseSpecialTax(false);
    }
  }

  public void setPosicionImpresion(int posicion) {
    this.posicionImpresion = posicion;

  }

  public int getPosicionImpresion() {
    return this.posicionImpresion;
  }

  public void setIdTarjetaCliente(int idTarjetaCliente) {
    this.idTarjetaCliente = idTarjetaCliente;
  }

  public int getIdTarjetaCliente() {
    return this.idTarjetaCliente;
  }

  public int getIdMotivoDto() {
    return this.idMotivoDto;
  }

  public void setIdMotivoDto(int idMotivoDto) {
    this.idMotivoDto = idMotivoDto;
  }

  public TicketHeader withIdMotivoDto(int idMotivoDto) {
    this.idMotivoDto = idMotivoDto;
    return this;
  }

  @Override
  public boolean equals(Object obj) {
    // Compares identity, subtotal numbering, customer, guests, service type, card, sale rate,
    // seller, special tax and invoice type. Fiscal numbers, charges, discounts, dates and aliases
    // are ignored, and the getClass test keeps subclasses from ever matching.
    if (this == obj) return true;
    if (obj == null) return false;
    if (this.getClass() != obj.getClass()) return false;

    TicketHeader other = (TicketHeader) obj;

    if (!this.id.equals(other.getId())) return false;

    if (this.NSubtotal == null) {
      if (other.NSubtotal != null) return false;
    } else {
      if (!this.NSubtotal.equals(other.NSubtotal)) return false;
    }

    //Tengo en cuenta en si es nulo o cadena vacía
    if ((this.customerDescription == null) || this.customerDescription.isEmpty()) {
      if (other.customerDescription != null && !other.customerDescription.isEmpty()) return false;
    } else {
      if (!this.customerDescription.equals(other.customerDescription)) return false;
    }

    if (this.guests != other.guests) return false;

    if (this.hasSubtotal != other.hasSubtotal) return false;

    if (this.idServiceType != other.idServiceType) return false;

    if (this.idTarjetaCliente != other.idTarjetaCliente) return false;

    if (this.numeroSubtotal != other.numeroSubtotal) return false;

    if (this.saleRate == null) {
      if (other.saleRate != null) return false;
    } else if (!this.saleRate.equals(other.saleRate)) return false;

    if (this.sellerId != other.sellerId) return false;

    if (this.serieSubtotal == null) {
      if (other.serieSubtotal != null) return false;
    } else if (!this.serieSubtotal.equals(other.serieSubtotal)) return false;

    if (this.useSpecialTax != other.useSpecialTax) return false;

    // Compared by reference: two separately built TipoFacturaElec objects never match here,
    // whatever their content.
    if (this.tipoFacturaElec != other.tipoFacturaElec) return false;

    return true;
  }

  public double getDto() {
    return this.dto;
  }

  public void setDto(double dto) {
    this.dto = dto;
  }

  public TicketHeader withDto(double d) {
    this.dto = d;
    return this;
  }

  public int getNumServicio() {
    return this.numServicio;
  }

  public void setNumServicio(int numServicio) {
    this.numServicio = numServicio;
  }

  public TicketHeader withNumServicio(int numServicio) {
    this.numServicio = numServicio;
    return this;
  }

  public String getSerieFiscal() {
    return this.serieFiscal;
  }

  public void setSerieFiscal(String serieFiscal) {
    this.serieFiscal = serieFiscal;
  }

  public TicketHeader withSerieFiscal(String serieFiscal) {
    this.serieFiscal = serieFiscal;
    return this;
  }

  public String getSerieFiscal2() {
    return this.serieFiscal2;
  }

  public void setSerieFiscal2(String serieFiscal2) {
    this.serieFiscal2 = serieFiscal2;
  }

  public TicketHeader withSerieFiscal2(String serieFiscal2) {
    this.serieFiscal2 = serieFiscal2;
    return this;
  }

  public int getImpresiones() {
    return this.impresiones;
  }

  public void setImpresiones(int impresiones) {
    this.impresiones = impresiones;
  }

  public TicketHeader withImpresiones(int impresiones) {
    this.impresiones = impresiones;
    return this;
  }

  public int getNumeroFiscal() {
    return numeroFiscal;
  }

  public void setNumeroFiscal(int numeroFiscal) {
    this.numeroFiscal = numeroFiscal;
  }

  public TicketHeader withNumeroFiscal(int numeroFiscal) {
    this.numeroFiscal = numeroFiscal;
    return this;
  }

  public String getSellerDescripcion() {
    return this.sellerDescripcion;
  }

  public void setSellerDescripcion(String sellerDescripcion) {
      this.sellerDescripcion = sellerDescripcion;
  }

  public double getCargoServArt() {
    return this.cargoServArt;
  }

  public void setCargoServArt(double cargoServArt) {
    this.cargoServArt = cargoServArt;
  }

  public TicketHeader withCargoServArt(double cargoServArt) {
    this.cargoServArt = cargoServArt;
    return this;
  }

  public double getDtoServArt() {
    return this.dtoServArt;
  }

  public void setDtoServArt(double dtoServArt) {
    this.dtoServArt = dtoServArt;
  }

  public TicketHeader withDtoServArt(double dtoServArt) {
    this.dtoServArt = dtoServArt;
    return this;
  }

  public double getImporteCargoServArt() {
    return this.importeCargoServArt;
  }

  public void setImporteCargoServArt(double cargoServArt) {
    this.importeCargoServArt = cargoServArt;
  }

  public TicketHeader withImporteCargoServArt(double importeCargoServArt) {
    this.importeCargoServArt = importeCargoServArt;
    return this;
  }

  public double getImporteDtoServArt() {
    return this.importeDtoServArt;
  }

  public void setImporteDtoServArt(double dtoServArt) {
    this.importeDtoServArt = dtoServArt;
  }

  public TicketHeader withImporteDtoServArt(double importeDtoServArt) {
    this.importeDtoServArt = importeDtoServArt;
    return this;
  }

  public int getIdMotivoAntesServArt() {
    return this.idMotivoAntesServArt;
  }

  public void setIdMotivoAntesServArt(int idMotivoAntesServArt) {
    this.idMotivoAntesServArt = idMotivoAntesServArt;
  }

  public TicketHeader withIdMotivoAntesServArt(int idMotivoAntesServArt) {
    this.idMotivoAntesServArt = idMotivoAntesServArt;
    return this;
  }

  public double getCargoAntesServArt() {
    return this.cargoAntesServArt;
  }

  public void setCargoAntesServArt(double cargoAntesServArt) {
    this.cargoAntesServArt = cargoAntesServArt;
  }

  public TicketHeader withCargoAntesServArt(double cargoAntesServArt) {
    this.cargoAntesServArt = cargoAntesServArt;
    return this;
  }

  public Date getDateTicket() {
    return dateTicket;
  }

  //Sin Hora, minutos y segundos
  public Date getDate() {
    Date date = null;
    try {
      date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(this.dateTicket));
    } catch (ParseException e) {
      return this.dateTicket;
    }
    return date;
  }

  public void setDateTicket(Date dateTicket) {
    this.dateTicket = dateTicket;
  }

  public TicketHeader withDateTicket(Date dateTicket) {
    this.dateTicket = dateTicket;
    return this;
  }

  public String getAliasMesa() {
    return this.aliasMesa;
  }

  public void setAliasMesa(String aliasMesa) {
    this.aliasMesa = aliasMesa;
  }

  public TicketHeader withAliasMesa(String aliasMesa) {
    this.aliasMesa = aliasMesa;
    return this;
  }

  public String getAliasEspera() {
    return this.aliasEspera;
  }

  public void setAliasEspera(String aliasEspera) {
    this.aliasEspera = aliasEspera;
  }

  public TicketHeader withAliasEspera(String aliasEspera) {
    this.aliasEspera = aliasEspera;
    return this;
  }

  public TipoFacturaElec getTipoFacturaElec() {
    return this.tipoFacturaElec;
  }

  public void setTipoFacturaElec(TipoFacturaElec tipoFacturaElec) {
    this.tipoFacturaElec = tipoFacturaElec;
  }

  public TicketHeader withTipoFacturaElec(TipoFacturaElec tipoFacturaElec) {
    this.tipoFacturaElec = tipoFacturaElec;
    return this;
  }
}
