/*
 * Declares lookups for return reasons, both general and kitchen-specific, as a full list or as one
 * entry by code.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.MotivosDtoDao;
import icg.telecomanda.bussiness.entities.MotivoDevolucion;
import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;

import java.util.List;

/**
 * Guice uses MotivosDtoDao for this interface when no explicit binding is configured.
 */
@ImplementedBy(MotivosDtoDao.class)
public interface IMotivosDevolucionDao
{
	public List<MotivoDevolucion> getListaMotivosDevolucion() throws ConnectionException;
	public MotivoDevolucion getMotivoDevolucion(int codigo) throws ConnectionException;
	public List<MotivoDevolucionCocina> getListaMotivosDevolucionCocina() throws ConnectionException;
	public MotivoDevolucionCocina getMotivoDevolucionCocina(int codigo) throws ConnectionException;
}
