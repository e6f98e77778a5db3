/*
 * Unit-control operations over lists of LineControlUnidades: one call checks the list and returns
 * a String, another regularizes it, and pending requests can be cleared. Special articles are
 * loaded separately.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.entities.ArtEspecial;
import icg.telecomanda.bussiness.entities.LineControlUnidades;
import icg.telecomanda.bussiness.model.implementations.ControlUnidadesModel;

import java.util.List;

/**
 * Gives Guice a default binding to ControlUnidadesModel when no explicit binding is set.
 */
@ImplementedBy(ControlUnidadesModel.class)
public interface IControlUnidadesModel 
{

	String controlarUnidades(List<LineControlUnidades> listaExistencias) throws Exception;

	List<ArtEspecial> loadArticulosEspeciales() throws Exception;

	void regularizarControlUnidades(List<LineControlUnidades> listLineUnidades) throws Exception;

	void clearPeticionesControlUnidades() throws Exception;
	
}
