/*
 * Holds one room's booking data for meal service: identifiers, occupant, dates, rate fields,
 * kitchen notes and, for each of Desayuno, Almuerzo and Cena, head counts split by guest group and
 * by state. The constructor fills in defaults first: -1 for identifiers and rates, 0 for every
 * count, empty strings and lists, and PermiteExtras true. After that, callers fill the object
 * through plain setters. The two service queries at the end read only the Reservados or the Disp
 * counts of the requested meal. toString builds a padded label from the room name or number and
 * the occupant.
 */
package icg.telecomanda.bussiness.entities;

import icg.common.utilities.StringUtils;
import icg.telecomanda.bussiness.types.TServicioComida;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotelRoom extends BaseEntity
{
	/**
	 * Fixed serialization id, so serialized instances stay readable; changing it makes previously
	 * serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 8961067205789427966L;
	
	/**
	 * Starts at -1 and is used by toString both as the fallback label and to work out the padding
	 * width.
	 */
	private int IdHabitacion;
	private int IdHotel;
	/**
	 * Not set by the constructor, so this and Regimen stay null until a setter is called.
	 */
	private String SerieReserva;
	private int IdReserva;
	private int IdLineaReserva;
	private int IdPeriodo;
	private int NumPersonas;
	private String Regimen;
	private String Ocupante;
    /**
     * The 27 counters form a grid of meal (Desayuno, Almuerzo, Cena) by group (no suffix, Bebe,
     * Nen) by state (Disp, Reservados, Consumidos). In this class, getServicioDisponible reads
     * only the Disp counters and getServicioIncluido reads only the Reservados counters; the
     * Consumidos counters are read only through their getters.
     */
    private int PaxDesayunoDisp;
    private int PaxDesayunoBebeDisp;
    private int PaxDesayunoNenDisp;
    private int PaxDesayunoReservados;
    private int PaxDesayunoBebeReservados;
    private int PaxDesayunoNenReservados;
    private int PaxDesayunoConsumidos;
    private int PaxDesayunoBebeConsumidos;
    private int PaxDesayunoNenConsumidos;
    private int PaxAlmuerzoDisp;
    private int PaxAlmuerzoBebeDisp;
    private int PaxAlmuerzoNenDisp;
    private int PaxAlmuerzoReservados;
    private int PaxAlmuerzoBebeReservados;
    private int PaxAlmuerzoNenReservados;
    private int PaxAlmuerzoConsumidos;
    private int PaxAlmuerzoBebeConsumidos;
    private int PaxAlmuerzoNenConsumidos;
    private int PaxCenaDisp;
    private int PaxCenaBebeDisp;
    private int PaxCenaNenDisp;
    private int PaxCenaReservados;
    private int PaxCenaBebeReservados;
    private int PaxCenaNenReservados;
    private int PaxCenaConsumidos;
    private int PaxCenaBebeConsumidos;
    private int PaxCenaNenConsumidos;
    /**
     * All four rates start at -1 rather than 0.
     */
    private int TarifaDesayuno;
    private int TarifaAlmuerzo;
    private int TarifaCena;
    private int TarifaExtra;
    /**
     * Neither date is set by the constructor, so both are null until assigned.
     */
    private Date FechaEntrada;
    private Date FechaSalida;
    /**
     * Defaults to true in the constructor.
     */
    private boolean PermiteExtras;
    /**
     * Starts as an empty ArrayList; the setter stores whatever reference it receives, so the list
     * is shared with the caller and can be null afterwards.
     */
    private List<NotaCocinaHotel> NotasCocina;
    private String NombreHabitacion;
    private String UnidadAsociada;
    private boolean FiltradoUnidadAsociada;
    /**
     * Starts at 0; this class gives no meaning to the other values.
     */
    private int Estado;


	/**
	 * Every field that later methods read is set here, so a freshly built room never makes
	 * toString fail and reports neither meal as included nor available.
	 */
	public HotelRoom()
	{
        setIdHabitacion(-1);
        setIdHotel(-1);
        setIdLineaReserva(-1);
        setIdPeriodo(-1);
        setIdReserva(-1);
        setNumPersonas(0);
        // Empty rather than null: toString calls equalsIgnoreCase on the room name, and string
        // concatenation would print "null" for a null occupant.
        setOcupante("");
        setNombreHabitacion("");
        // A fresh mutable list, so callers can add notes straight away without checking for null.
        setNotasCocina(new ArrayList<>());
        setPermiteExtras(true);
        setUnidadAsociada("");
        setFiltradoUnidadAsociada(false);
        setEstado(0);

        setPaxDesayunoConsumidos(0);
        setPaxDesayunoDisp(0);
        setPaxDesayunoReservados(0);
        setPaxDesayunoNenConsumidos(0);
        setPaxDesayunoNenDisp(0);
        setPaxDesayunoNenReservados(0);
        setPaxDesayunoBebeConsumidos(0);
        setPaxDesayunoBebeDisp(0);
        setPaxDesayunoBebeReservados(0);

        setPaxAlmuerzoConsumidos(0);
        setPaxAlmuerzoDisp(0);
        setPaxAlmuerzoReservados(0);
        setPaxAlmuerzoNenConsumidos(0);
        setPaxAlmuerzoNenDisp(0);
        setPaxAlmuerzoNenReservados(0);
        setPaxAlmuerzoBebeConsumidos(0);
        setPaxAlmuerzoBebeDisp(0);
        setPaxAlmuerzoBebeReservados(0);

        setPaxCenaConsumidos(0);
        setPaxCenaDisp(0);
        setPaxCenaReservados(0);
        setPaxCenaNenConsumidos(0);
        setPaxCenaNenDisp(0);
        setPaxCenaNenReservados(0);
        setPaxCenaBebeConsumidos(0);
        setPaxCenaBebeDisp(0);
        setPaxCenaBebeReservados(0);

        // Rates use -1 as their starting value, unlike the head counts, which start at 0.
        setTarifaDesayuno(-1);
        setTarifaAlmuerzo(-1);
        setTarifaCena(-1);
        setTarifaExtra(-1);
	}

	public int getIdHabitacion()
	{
		return IdHabitacion;
	}
	public void setIdHabitacion(int idHabitacion)
	{
		IdHabitacion = idHabitacion;
	}
	public int getIdHotel()
	{
		return IdHotel;
	}
	public void setIdHotel(int idHotel)
	{
		IdHotel = idHotel;
	}
	public String getSerieReserva()
	{
		return SerieReserva;
	}
	public void setSerieReserva(String serieReserva)
	{
		SerieReserva = serieReserva;
	}
	public int getIdReserva()
	{
		return IdReserva;
	}
	public void setIdReserva(int idReserva)
	{
		IdReserva = idReserva;
	}
	public int getIdLineaReserva()
	{
		return IdLineaReserva;
	}
	public void setIdLineaReserva(int idLineaReserva)
	{
		IdLineaReserva = idLineaReserva;
	}
	public int getIdPeriodo()
	{
		return IdPeriodo;
	}
	public void setIdPeriodo(int idPeriodo)
	{
		IdPeriodo = idPeriodo;
	}
	public int getNumPersonas()
	{
		return NumPersonas;
	}
	public void setNumPersonas(int numPersonas)
	{
		NumPersonas = numPersonas;
	}
	public String getRegimen()
	{
		return Regimen;
	}
	public void setRegimen(String regimen)
	{
		Regimen = regimen;
	}
	public String getOcupante()
	{
		return Ocupante;
	}
	public void setOcupante(String ocupante)
	{
		Ocupante = ocupante;
	}
	public int getPaxDesayunoDisp()
	{
		return PaxDesayunoDisp;
	}
	public void setPaxDesayunoDisp(int paxDesayunoDisp)
	{
		PaxDesayunoDisp = paxDesayunoDisp;
	}
	public int getPaxDesayunoNenDisp()
	{
		return PaxDesayunoNenDisp;
	}
	public void setPaxDesayunoNenDisp(int paxDesayunoNenDisp)
	{
		PaxDesayunoNenDisp = paxDesayunoNenDisp;
	}
	public int getPaxDesayunoBebeDisp()
	{
		return PaxDesayunoBebeDisp;
	}
	public void setPaxDesayunoBebeDisp(int paxDesayunoBebeDisp)
	{
		PaxDesayunoBebeDisp = paxDesayunoBebeDisp;
	}
	public int getPaxDesayunoConsumidos()
	{
		return PaxDesayunoConsumidos;
	}
	public void setPaxDesayunoConsumidos(int paxDesayunoConsumidos)
	{
		PaxDesayunoConsumidos = paxDesayunoConsumidos;
	}
	public int getPaxDesayunoNenConsumidos()
	{
		return PaxDesayunoNenConsumidos;
	}
	public void setPaxDesayunoNenConsumidos(int paxDesayunoNenConsumidos)
	{
		PaxDesayunoNenConsumidos = paxDesayunoNenConsumidos;
	}
	public int getPaxDesayunoBebeConsumidos()
	{
		return PaxDesayunoBebeConsumidos;
	}
	public void setPaxDesayunoBebeConsumidos(int paxDesayunoBebeConsumidos)
	{
		PaxDesayunoBebeConsumidos = paxDesayunoBebeConsumidos;
	}
	public int getPaxDesayunoReservados()
	{
		return PaxDesayunoReservados;
	}
	public void setPaxDesayunoReservados(int paxDesayunoReservados)
	{
		PaxDesayunoReservados = paxDesayunoReservados;
	}
	public int getPaxDesayunoNenReservados()
	{
		return PaxDesayunoNenReservados;
	}
	public void setPaxDesayunoNenReservados(int paxDesayunoNenReservados)
	{
		PaxDesayunoNenReservados = paxDesayunoNenReservados;
	}
	public int getPaxDesayunoBebeReservados()
	{
		return PaxDesayunoBebeReservados;
	}
	public void setPaxDesayunoBebeReservados(int paxDesayunoBebeReservados)
	{
		PaxDesayunoBebeReservados = paxDesayunoBebeReservados;
	}
	public int getPaxAlmuerzoDisp()
	{
		return PaxAlmuerzoDisp;
	}
	public void setPaxAlmuerzoDisp(int paxAlmuerzoDisp)
	{
		PaxAlmuerzoDisp = paxAlmuerzoDisp;
	}
	public int getPaxAlmuerzoNenDisp()
	{
		return PaxAlmuerzoNenDisp;
	}
	public void setPaxAlmuerzoNenDisp(int paxAlmuerzoNenDisp)
	{
		PaxAlmuerzoNenDisp = paxAlmuerzoNenDisp;
	}
	public int getPaxAlmuerzoBebeDisp()
	{
		return PaxAlmuerzoBebeDisp;
	}
	public void setPaxAlmuerzoBebeDisp(int paxAlmuerzoBebeDisp)
	{
		PaxAlmuerzoBebeDisp = paxAlmuerzoBebeDisp;
	}
	public int getPaxAlmuerzoConsumidos()
	{
		return PaxAlmuerzoConsumidos;
	}
	public void setPaxAlmuerzoConsumidos(int paxAlmuerzoConsumidos)
	{
		PaxAlmuerzoConsumidos = paxAlmuerzoConsumidos;
	}
	public int getPaxAlmuerzoNenConsumidos()
	{
		return PaxAlmuerzoNenConsumidos;
	}
	public void setPaxAlmuerzoNenConsumidos(int paxAlmuerzoNenConsumidos)
	{
		PaxAlmuerzoNenConsumidos = paxAlmuerzoNenConsumidos;
	}
	public int getPaxAlmuerzoBebeConsumidos()
	{
		return PaxAlmuerzoBebeConsumidos;
	}
	public void setPaxAlmuerzoBebeConsumidos(int paxAlmuerzoBebeConsumidos)
	{
		PaxAlmuerzoBebeConsumidos = paxAlmuerzoBebeConsumidos;
	}
	public int getPaxAlmuerzoReservados()
	{
		return PaxAlmuerzoReservados;
	}
	public void setPaxAlmuerzoReservados(int paxAlmuerzoReservados)
	{
		PaxAlmuerzoReservados = paxAlmuerzoReservados;
	}
	public int getPaxAlmuerzoNenReservados()
	{
		return PaxAlmuerzoNenReservados;
	}
	public void setPaxAlmuerzoNenReservados(int paxAlmuerzoNenReservados)
	{
		PaxAlmuerzoNenReservados = paxAlmuerzoNenReservados;
	}
	public int getPaxAlmuerzoBebeReservados()
	{
		return PaxAlmuerzoBebeReservados;
	}
	public void setPaxAlmuerzoBebeReservados(int paxAlmuerzoBebeReservados)
	{
		PaxAlmuerzoBebeReservados = paxAlmuerzoBebeReservados;
	}
	public int getPaxCenaDisp()
	{
		return PaxCenaDisp;
	}
	public void setPaxCenaDisp(int paxCenaDisp)
	{
		PaxCenaDisp = paxCenaDisp;
	}
	public int getPaxCenaNenDisp()
	{
		return PaxCenaNenDisp;
	}
	public void setPaxCenaNenDisp(int paxCenaNenDisp)
	{
		PaxCenaNenDisp = paxCenaNenDisp;
	}
	public int getPaxCenaBebeDisp()
	{
		return PaxCenaBebeDisp;
	}
	public void setPaxCenaBebeDisp(int paxCenaBebeDisp)
	{
		PaxCenaBebeDisp = paxCenaBebeDisp;
	}
	public int getPaxCenaConsumidos()
	{
		return PaxCenaConsumidos;
	}
	public void setPaxCenaConsumidos(int paxCenaConsumidos)
	{
		PaxCenaConsumidos = paxCenaConsumidos;
	}
	public int getPaxCenaNenConsumidos()
	{
		return PaxCenaNenConsumidos;
	}
	public void setPaxCenaNenConsumidos(int paxCenaNenConsumidos)
	{
		PaxCenaNenConsumidos = paxCenaNenConsumidos;
	}
	public int getPaxCenaBebeConsumidos()
	{
		return PaxCenaBebeConsumidos;
	}
	public void setPaxCenaBebeConsumidos(int paxCenaBebeConsumidos)
	{
		PaxCenaBebeConsumidos = paxCenaBebeConsumidos;
	}
	public int getPaxCenaReservados()
	{
		return PaxCenaReservados;
	}
	public void setPaxCenaReservados(int paxCenaReservados)
	{
		PaxCenaReservados = paxCenaReservados;
	}
	public int getPaxCenaNenReservados()
	{
		return PaxCenaNenReservados;
	}
	public void setPaxCenaNenReservados(int paxCenaNenReservados)
	{
		PaxCenaNenReservados = paxCenaNenReservados;
	}
	public int getPaxCenaBebeReservados()
	{
		return PaxCenaBebeReservados;
	}
	public void setPaxCenaBebeReservados(int paxCenaBebeReservados)
	{
		PaxCenaBebeReservados = paxCenaBebeReservados;
	}
	public int getTarifaDesayuno()
	{
		return TarifaDesayuno;
	}
	public void setTarifaDesayuno(int tarifaDesayuno)
	{
		TarifaDesayuno = tarifaDesayuno;
	}
	public int getTarifaAlmuerzo()
	{
		return TarifaAlmuerzo;
	}
	public void setTarifaAlmuerzo(int tarifaAlmuerzo)
	{
		TarifaAlmuerzo = tarifaAlmuerzo;
	}
	public int getTarifaCena()
	{
		return TarifaCena;
	}
	public void setTarifaCena(int tarifaCena)
	{
		TarifaCena = tarifaCena;
	}
	public int getTarifaExtra()
	{
		return TarifaExtra;
	}
	public void setTarifaExtra(int tarifaExtra)
	{
		TarifaExtra = tarifaExtra;
	}

	public Date getFechaEntrada() {
		return FechaEntrada;
	}

	public void setFechaEntrada(Date fechaEntrada) {
		FechaEntrada = fechaEntrada;
	}

	public Date getFechaSalida() {
		return FechaSalida;
	}

	public void setFechaSalida(Date fechaSalida) {
		FechaSalida = fechaSalida;
	}

	public boolean isPermiteExtras() {
		return PermiteExtras;
	}

	public void setPermiteExtras(boolean permiteExtras) {
		PermiteExtras = permiteExtras;
	}

	/**
	 * Uses the room number as the label when NombreHabitacion is empty and the name otherwise. It
	 * then adds two spaces and 10 minus the digit count of IdHabitacion more spaces, even when the
	 * name is shown. Example: id 305, empty name and occupant "A" give "305", two spaces, 7
	 * spaces, then "A". NombreHabitacion must not be null, or equalsIgnoreCase throws.
	 */
	@Override
	public String toString()
	{
		if (getNombreHabitacion().equalsIgnoreCase(""))
			return getIdHabitacion() + "  " + StringUtils.repeat(" ", 10 - String.valueOf(getIdHabitacion()).length()) + getOcupante();
		else
			return getNombreHabitacion() + "  " + StringUtils.repeat(" ", 10 - String.valueOf(getIdHabitacion()).length()) + getOcupante();
	}

	public List<NotaCocinaHotel> getNotasCocina() {
		return NotasCocina;
	}

	public void setNotasCocina(List<NotaCocinaHotel> notasCocina) {
		NotasCocina = notasCocina;
	}

	public String getNombreHabitacion() {
		return NombreHabitacion;
	}

	public void setNombreHabitacion(String nombreHabitacion) {
		NombreHabitacion = nombreHabitacion;
	}

	public String getUnidadAsociada() {
		return UnidadAsociada;
	}

	public void setUnidadAsociada(String unidadAsociada) {
		UnidadAsociada = unidadAsociada;
	}

	/**
	 * The getter uses the "get" prefix instead of "is", unlike isPermiteExtras.
	 */
	public boolean getFiltradoUnidadAsociada() {
		return FiltradoUnidadAsociada;
	}

	public void setFiltradoUnidadAsociada(boolean filtradoUnidadAsociada) {
		FiltradoUnidadAsociada = filtradoUnidadAsociada;
	}

	public int getEstado()
	{
		return Estado;
	}

	public void setEstado(int estado)
	{
		this.Estado = estado;
	}

	/**
	 * A meal counts as included when any of its three Reservados counts is above zero. Example:
	 * PaxCenaReservados 0, PaxCenaNenReservados 0 and PaxCenaBebeReservados 1 make tCena true.
	 * Negative counts count as not reserved.
	 */
	public boolean getServicioIncluido(TServicioComida servicioComida)
	{
		switch (servicioComida)
		{
			case tDesayuno:
				return getPaxDesayunoReservados() > 0 || getPaxDesayunoNenReservados() > 0 || getPaxDesayunoBebeReservados() > 0;

			case tAlmuerzo:
				return getPaxAlmuerzoReservados() > 0 || getPaxAlmuerzoNenReservados() > 0 || getPaxAlmuerzoBebeReservados() > 0;

			case tCena:
				return getPaxCenaReservados() > 0 || getPaxCenaNenReservados() > 0 || getPaxCenaBebeReservados() > 0;

			// Any service value other than the three meals is always reported as included.
			default:
				return true;
		}
	}

	/**
	 * Works the same way as getServicioIncluido, but over the Disp counts. A room built by the
	 * constructor returns false for all three meals until some Disp count is set above zero.
	 */
	public boolean getServicioDisponible(TServicioComida servicioComida)
	{
		boolean servicioDisponible = false;

		switch (servicioComida)
		{
			case tDesayuno:
				servicioDisponible = getPaxDesayunoDisp() > 0 || getPaxDesayunoNenDisp() > 0 || getPaxDesayunoBebeDisp() > 0;
				break;

			case tAlmuerzo:
				servicioDisponible = getPaxAlmuerzoDisp() > 0 || getPaxAlmuerzoNenDisp() > 0 || getPaxAlmuerzoBebeDisp() > 0;
				break;

			case tCena:
				servicioDisponible = getPaxCenaDisp() > 0 || getPaxCenaNenDisp() > 0 || getPaxCenaBebeDisp() > 0;
				break;

			// Any other service value is always reported as available.
			default:
				servicioDisponible = true;
		}
		return servicioDisponible;
	}
}
