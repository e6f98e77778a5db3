/*
 * Forwards unit-control requests to the injected IControlUnidadesWebService: checking a list of
 * lines, regularizing them, loading special articles and clearing pending requests. Results and
 * exceptions are those of the web service, and unlike the other models here this class does not
 * extend BaseModel.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.ArtEspecial;
import icg.telecomanda.bussiness.entities.LineControlUnidades;
import icg.telecomanda.bussiness.model.interfaces.IControlUnidadesModel;
import icg.telecomanda.bussiness.webservice.interfaces.IControlUnidadesWebService;

import java.util.List;

public class ControlUnidadesModel implements IControlUnidadesModel
{
	@Inject
	private IControlUnidadesWebService controlUnidadesWS;
	
	@Override
    public String controlarUnidades(List<LineControlUnidades> lines) throws Exception
	{
		return controlUnidadesWS.controlarUnidades(lines);
	}

	@Override
    public void regularizarControlUnidades(List<LineControlUnidades> lines) throws Exception
	{
		controlUnidadesWS.regularizarControlUnidades(lines);
	}
	
	@Override
	public List<ArtEspecial> loadArticulosEspeciales() throws Exception
	{
		return controlUnidadesWS.loadArticulosEspeciales();
	}
	
	@Override
	public void clearPeticionesControlUnidades() throws Exception
	{
		controlUnidadesWS.clearPeticionesControlUnidades();
	}
}
