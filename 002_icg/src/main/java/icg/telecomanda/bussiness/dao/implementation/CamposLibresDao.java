/*
 * Reads the configurable free fields for articles and one article's values for them. The
 * definitions come from CAMPOSLIBRESCONFIG, and each one names a column of ARTICULOSCAMPOSLIBRES
 * that is queried separately.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ICamposLibresDao;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.mappers.CamposLibresConfigMapper;
import icg.telecomanda.bussiness.entities.mappers.CamposLibresMapper;

import java.util.List;

public class CamposLibresDao extends BaseDao implements ICamposLibresDao {

	public CamposLibresDao()
	{

	}
	
	@Override
	public List<CampoLibre> getCamposLibresArticulos() throws ConnectionException {
		StringBuffer queryBuffer = new StringBuffer();
		
		queryBuffer.append("SELECT CAMPO, TIPO, ETIQUETA FROM CAMPOSLIBRESCONFIG ");
		queryBuffer.append("WHERE TABLA = 1 ");
		queryBuffer.append("ORDER BY POSICION");		
		
		List<CampoLibre> camposLibres = getConnection().query(queryBuffer.toString(), CamposLibresConfigMapper.INSTANCE).go();
		return camposLibres;
	}

	/**
	 * Issues one query per definition, so three definitions mean four queries in all. Values are
	 * set on the definition objects in place, which keeps the POSICION order.
	 */
	@Override
	public List<CampoLibre> getCamposLibresFromArticulo(int codigoArticulo) throws ConnectionException {
		List<CampoLibre> camposLibres = getCamposLibresArticulos();
		for (int i = 0; i < camposLibres.size(); i++) {
			// Replaces the shared static mapper with one bound to this column, so later users of
			// INSTANCE see the last field's mapper.
			CamposLibresMapper mapper = new CamposLibresMapper(camposLibres.get(i).getCampo());
			CamposLibresMapper.INSTANCE = mapper;
			
			StringBuffer queryBuffer = new StringBuffer();		
			queryBuffer.append("SELECT " + camposLibres.get(i).getCampo() + " FROM ARTICULOSCAMPOSLIBRES ");
			queryBuffer.append("WHERE CODARTICULO = ?");	
			
			MapperPetition petition = (MapperPetition) getConnection().query(queryBuffer.toString(), mapper).withParameters(codigoArticulo);
			List<CampoLibre> campoLibreLoaded = petition.go();
			// Only the first row is read, and a field with no row keeps the value it already had.
			if (campoLibreLoaded != null && !campoLibreLoaded.isEmpty()) {
				camposLibres.get(i).setValor(campoLibreLoaded.get(0).getValor());				
			}
		}
		return camposLibres;		
	}
}
