/*
 * Returns the available Idioma entries and declares no checked exceptions.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.Idioma;

import java.util.List;

public interface IIdiomaModel
{
	List<Idioma> getIdiomas();
}
