/*
 * Describes one configurable extra field: where it lives, its label, size, data type, value rule,
 * limits and its current value as a string. Two overloads map integer codes to the type and
 * value-rule enums, and any unlisted code falls back to an unknown constant. toXML writes only the
 * field name, the value and the type's integer code into a caller-supplied buffer. The set of
 * allowed values is kept as a list of CampoLibrePosible.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.ETipoCampoLibre;
import icg.telecomanda.bussiness.types.ETipoValorCampoLibre;

import java.util.ArrayList;

public class CampoLibre extends BaseEntity
{
	private static final long serialVersionUID = -762261198485938503L;
	private int Tabla;
	private String Campo;
	private String Etiqueta;
	private int Posicion;
	private int Tamaño;
	private ETipoCampoLibre Tipo;
	private ETipoValorCampoLibre TipoValor;
	private int TablaRelacion;
	private String CampoRelacion;
	private String ValorDefecto;
	private String ValorMinimo;
	private String ValorMaximo;
	private String TablaFisica;
	private String CampoFisico;
	private boolean Obligatorio;
	private boolean AvisarVacio;
	private String Valor;
	/**
	 * Starts as an empty list from the constructor and is replaced by reference through
	 * setConjuntoValores.
	 */
	private ArrayList <CampoLibrePosible> ConjuntoValores;

	/**
	 * Every string starts empty, every number starts at 0 and both enums start at their unknown
	 * constants, so getters return no null on a fresh instance.
	 */
	public CampoLibre()
	{
		setTabla(0);
		setCampo("");
		setEtiqueta("");
		setPosicion(0);
		setTamaño(0);
		setTipo(ETipoCampoLibre.tccUnknown);
		setTipoValor(ETipoValorCampoLibre.tvclDesconocido);
		setTablaRelacion(0);
		setCampoRelacion("");
		setValorDefecto("");
		setValorMinimo("");
		setValorMaximo("");
		setTablaFisica("");
		setCampoFisico("");
		setObligatorio(false);
		setAvisarVacio(false);
		setValor("");
		setConjuntoValores(new ArrayList<CampoLibrePosible>());
	}
	
	/*
    <campolibre>
      <campo>...</campo>
      <valor>...</valor>
      <tipo>...</tipo>
    </campolibre>
	*/
	public void toXML(StringBuffer cadena)
	{
		// Values are appended exactly as stored. For Campo "X" and Valor "5", the buffer gains
		// <campolibre><campo>X</campo><valor>5</valor><tipo>, the result of getIntTipo, then the
		// closing tags. A null Tipo would throw here.
		cadena.append("<campolibre>");
		cadena.append("<campo>");
		cadena.append(getCampo());
		cadena.append("</campo>");
		cadena.append("<valor>");
		cadena.append(getValor());
		cadena.append("</valor>");
		cadena.append("<tipo>");
		cadena.append(getTipo().getIntTipo());
		cadena.append("</tipo>");
		cadena.append("</campolibre>");
	}

	public String getCampo()
	{
		return Campo;
	}

	public void setCampo(String campo)
	{
		this.Campo = campo;
	}

	public String getEtiqueta()
	{
		return Etiqueta;
	}

	public void setEtiqueta(String etiqueta)
	{
		this.Etiqueta = etiqueta;
	}

	public int getPosicion()
	{
		return Posicion;
	}

	public void setPosicion(int posicion)
	{
		this.Posicion = posicion;
	}

	public int getTamaño()
	{
		return Tamaño;
	}

	public void setTamaño(int tamaño)
	{
		this.Tamaño = tamaño;
	}

	public ETipoValorCampoLibre getTipoValor()
	{
		return TipoValor;
	}

	public void setTipoValor(ETipoValorCampoLibre tipoValor)
	{
		this.TipoValor = tipoValor;
	}
	
	/**
	 * Only codes 1, 3 and 4 map to a rule. Code 2, 0 or any other value becomes tvclDesconocido,
	 * so for example setTipoValor(2) gives tvclDesconocido.
	 */
	public void setTipoValor(int tipoValor)
	{
		switch (tipoValor) 
		{
			case 1:
				this.TipoValor = ETipoValorCampoLibre.tvclCualquiera;
				break;
	
			case 3:
				this.TipoValor = ETipoValorCampoLibre.tvclConjunto;
				break;
	
			case 4:
				this.TipoValor = ETipoValorCampoLibre.tvclRango;
				break;
	
			default:
				this.TipoValor = ETipoValorCampoLibre.tvclDesconocido;
				break;
		}
	}

	public int getTablaRelacion()
	{
		return TablaRelacion;
	}

	public void setTablaRelacion(int tablaRelacion)
	{
		this.TablaRelacion = tablaRelacion;
	}

	public String getCampoRelacion()
	{
		return CampoRelacion;
	}

	public void setCampoRelacion(String campoRelacion)
	{
		this.CampoRelacion = campoRelacion;
	}

	public String getValorDefecto()
	{
		return ValorDefecto;
	}

	public void setValorDefecto(String valorDefecto)
	{
		this.ValorDefecto = valorDefecto;
	}

	public String getValorMinimo()
	{
		return ValorMinimo;
	}

	public void setValorMinimo(String valorMinimo)
	{
		this.ValorMinimo = valorMinimo;
	}

	public String getValorMaximo()
	{
		return ValorMaximo;
	}

	public void setValorMaximo(String valorMaximo)
	{
		this.ValorMaximo = valorMaximo;
	}

	public String getTablaFisica()
	{
		return TablaFisica;
	}

	public void setTablaFisica(String tablaFisica)
	{
		this.TablaFisica = tablaFisica;
	}

	public String getCampoFisico()
	{
		return CampoFisico;
	}

	public void setCampoFisico(String campoFisico)
	{
		this.CampoFisico = campoFisico;
	}

	public boolean isObligatorio()
	{
		return Obligatorio;
	}

	public void setObligatorio(boolean obligatorio)
	{
		this.Obligatorio = obligatorio;
	}

	public boolean isAvisarVacio()
	{
		return AvisarVacio;
	}

	public void setAvisarVacio(boolean avisarVacio)
	{
		this.AvisarVacio = avisarVacio;
	}

	public int getTabla()
	{
		return Tabla;
	}

	public void setTabla(int tabla)
	{
		this.Tabla = tabla;
	}

	public ETipoCampoLibre getTipo()
	{
		return Tipo;
	}

	public void setTipo(ETipoCampoLibre tipo)
	{
		this.Tipo = tipo;
	}
	
	/**
	 * Codes 1 to 10 map one to one in the listed order. Anything outside that range, such as 0 or
	 * 11, becomes tccUnknown and no exception is thrown.
	 */
	public void setTipo(int tipo)
	{
		switch (tipo) //1 - FLOAT, 2 - INTEGER, 3 - STRING, 4 - LOGIC, 5 - DATE, 6 - FICHERO, 7 - WEB, 8 - TIME, 9 - TEXT, 10 - DATETIME
		{
			case 1:
				this.Tipo = ETipoCampoLibre.tccFloat;
				break;
			case 2:
				this.Tipo = ETipoCampoLibre.tccInteger;
				break;
			case 3:
				this.Tipo = ETipoCampoLibre.tccString;
				break;
			case 4:
				this.Tipo = ETipoCampoLibre.tccLogic;
				break;
			case 5:
				this.Tipo = ETipoCampoLibre.tccDate;
				break;
			case 6:
				this.Tipo = ETipoCampoLibre.tccFichero;
				break;
			case 7:
				this.Tipo = ETipoCampoLibre.tccWeb;
				break;
			case 8:
				this.Tipo = ETipoCampoLibre.tccTime;
				break;
			case 9:
				this.Tipo = ETipoCampoLibre.tccText;
				break;
			case 10:
				this.Tipo = ETipoCampoLibre.tccDateTime;
				break;
			default:
				this.Tipo = ETipoCampoLibre.tccUnknown;
				break;
		}
	}

	public String getValor()
	{
		return Valor;
	}

	public void setValor(String valor)
	{
		this.Valor = valor;
	}

	public ArrayList<CampoLibrePosible> getConjuntoValores()
	{
		return ConjuntoValores;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getConjuntoValores.
	 */
	public void setConjuntoValores(ArrayList<CampoLibrePosible> conjuntoValores)
	{
		this.ConjuntoValores = conjuntoValores;
	}
}
