/*
 * Chooses the XML-to-row mapper that imports one page of data for a given table. Every call builds
 * a new mapper instance, so no mapper state is shared between imports. Only the
 * ARTICULOSCAMPOSLIBRES case needs the free-field configuration list. Every other case ignores
 * camposLibresConfig. A table constant without a case fails at run time with EICGException, not at
 * compile time. Supporting a new table therefore means adding its mapper import and a case here.
 */
package icg.telecomanda.bussiness.webservice;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.types.EDBTablesInfo;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToArticulosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToCamposLibres;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToCamposLibresConfigPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToComentariosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToConfigSalaPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToConfigTurnosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToFavoritosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToFavoritosTiposTerminalPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToFavoritosTurnoPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToFormatosArticulosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToFormatosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToImagenesArticulosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToImagenesFormatosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToKitsPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToMacrosCabPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToMacrosLinPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToModificadoresArticulosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToModificadoresArticulosTarifasVentaPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToModificadoresCabPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToModificadoresLinPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToMotivosDevolucionCocinaPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToMotivosDevolucionPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToMotivosDtoPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToPreciosVentaMacrosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToPreciosVentaPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToReferenciasPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToSalasPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToSeccionesPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToSyncDeletePageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToTarifasVentaPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToTasasPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToTipoFavoritosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToTipoServiciosDeliveryPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToTipoTasasPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToTurnosArticulosDefectoPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToTurnosArticulosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToTurnosPageMapper;
import icg.telecomanda.bussiness.webservice.xmlmapper.XmlToVendedoresPageMapper;
import icg.telecomanda.messages.Messages;

import java.util.List;

public class ImportPageMapperFactory 
{
	/**
	 * camposLibresConfig is read only for ARTICULOSCAMPOSLIBRES, so callers importing other tables
	 * may pass any list. For that table it is handed to the mapper constructor unchanged.
	 */
	public static XmlToImportPageMapper build(EDBTablesInfo table, List<CampoLibre> camposLibresConfig) throws EICGException
	{
		// Switching on a null enum value throws NullPointerException before any case is tested, so
		// table must not be null.
		switch (table) 
		{	
		// Each case maps exactly one constant to one mapper class. Two constants never share a
		// mapper here.
		case SECCIONES: return new XmlToSeccionesPageMapper();
		
		case TARIFASVENTA: return new XmlToTarifasVentaPageMapper();
		
		case ARTICULOS: return new XmlToArticulosPageMapper();
		
		case PRECIOSVENTA: return new XmlToPreciosVentaPageMapper();
		
		case KITS: return new XmlToKitsPageMapper();
		
		case COMENTARIOS: return new XmlToComentariosPageMapper();
		
		case TURNOS: return new XmlToTurnosPageMapper();
		
		case TURNOSARTICULOS: return new XmlToTurnosArticulosPageMapper();
		
		case TURNOSARTICULOSDEFECTO: return new XmlToTurnosArticulosDefectoPageMapper();
		
		case CONFIGTURNOS: return new XmlToConfigTurnosPageMapper();

		case TIPOTASAS: return new XmlToTipoTasasPageMapper();
		
		case TASAS: return new XmlToTasasPageMapper();

		case TIPOSERVICIOSDELIVERY: return new XmlToTipoServiciosDeliveryPageMapper();

		case MOTIVOSDTO: return new XmlToMotivosDtoPageMapper();
		
		case TIPOFAVORITOS: return new XmlToTipoFavoritosPageMapper();
		
		case FAVORITOS: return new XmlToFavoritosPageMapper();
		
		case FAVORITOSTURNO: return new XmlToFavoritosTurnoPageMapper();

		case FAVORITOSTIPOSTERMINAL: return new XmlToFavoritosTiposTerminalPageMapper();
	
		case FORMATOS: return new XmlToFormatosPageMapper();
		
		case FORMATOSARTICULOS: return new XmlToFormatosArticulosPageMapper();

		// Header and line tables, such as MODIFICADORESCAB and MODIFICADORESLIN or MACROSCAB and
		// MACROSLIN, each get their own mapper class.
		case MODIFICADORESCAB: return new XmlToModificadoresCabPageMapper();

		case MODIFICADORESLIN: return new XmlToModificadoresLinPageMapper();
		
		case MODIFICADORESARTICULOS: return new XmlToModificadoresArticulosPageMapper();
		
		case SALAS: return new XmlToSalasPageMapper();
		
		case CONFIGSALA: return new XmlToConfigSalaPageMapper();
		
		case MACROSCAB: return new XmlToMacrosCabPageMapper();
		
		case MACROSLIN: return new XmlToMacrosLinPageMapper();
				
		case PRECIOSVENTAMACROS: return new XmlToPreciosVentaMacrosPageMapper();
		
		// SYNC_DELETE is handled like any table row source, with a mapper of its own.
		case SYNC_DELETE: return new XmlToSyncDeletePageMapper();
		case VENDEDORES: return new XmlToVendedoresPageMapper();
		case REFERENCIAS: return new XmlToReferenciasPageMapper();

		// CAMPOSLIBRESCONFIG and ARTICULOSCAMPOSLIBRES are separate tables. The first has a plain
		// mapper, and the second depends on the configuration list passed by the caller.
		case CAMPOSLIBRESCONFIG:return new XmlToCamposLibresConfigPageMapper();
		// XmlToCamposLibres is the only mapper built with constructor arguments.
		case ARTICULOSCAMPOSLIBRES: return new XmlToCamposLibres(camposLibresConfig);
		
		case IMAGENESARTICULOS:return new XmlToImagenesArticulosPageMapper();

		case MOTIVOSDEVOLUCIONCOCINA:return new XmlToMotivosDevolucionCocinaPageMapper();
		
		case MODIFICADORESARTICULOSTARIFASVENTA:return new XmlToModificadoresArticulosTarifasVentaPageMapper();
		
		case IMAGENESFORMATOS:return new XmlToImagenesFormatosPageMapper();
		case MOTIVOSDEVOLUCION:return new XmlToMotivosDevolucionPageMapper();
	

		// Reached by any constant without a case above, for example a constant added to
		// EDBTablesInfo without a matching mapper.
		default:
			// The message joins the localized UnknowTable text, ": " and the table's string form,
			// so the log shows which constant was missing.
			throw new EICGException(Messages.messages.getString("UnknowTable") + ": " + table);
		}
	}

}
