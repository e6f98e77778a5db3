/*
 * Declares loading of special articles, with listeners for three outcomes: a list of results, no
 * articles, or an error message. Guice binds it to ArtEspecialesController by default.
 */
package icg.telecomanda.bussiness.controllers.artespeciales;

import com.google.inject.ImplementedBy;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.ArtEspecial;

import java.util.List;

@ImplementedBy(ArtEspecialesController.class)
public interface IArtEspecialesController {

	/**
	 * Returns nothing; any outcome can only reach callers through the listeners registered below.
	 */
	public void loadArticulosEspeciales();
	public void addOnArticulosEspecialesObtenidos(IOnValueEventListener<List<ArtEspecial>> listener);
	public void addOnNoArticulosEspeciales(IOnValueEventListener<Void> listener);
	public void addOnError(IOnValueEventListener<String> listener);

}
