/*
 * Declares a loader returning a List of ArtEspecial, a parameterless clearing call, and two calls
 * that take a List of LineControlUnidades, one returning a String and one returning nothing.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.ArtEspecial;
import icg.telecomanda.bussiness.entities.LineControlUnidades;

import java.util.List;

public interface IControlUnidadesWebService {

    public List<ArtEspecial> loadArticulosEspeciales() throws Exception;

    public String controlarUnidades(List<LineControlUnidades> lines) throws Exception;

    public void clearPeticionesControlUnidades() throws Exception;

    public void regularizarControlUnidades(List<LineControlUnidades> lines) throws Exception;
}
