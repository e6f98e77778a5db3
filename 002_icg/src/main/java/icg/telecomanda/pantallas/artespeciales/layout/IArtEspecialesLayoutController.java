/*
 * Layout contract for the screen that shows an ArtEspecialesList of lines.
 */
package icg.telecomanda.pantallas.artespeciales.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.artespeciales.ArtEspecialesList;

/**
 * Guice injects ArtEspecialesLayoutController here unless a module binds another implementation.
 */
@ImplementedBy(ArtEspecialesLayoutController.class)
public interface IArtEspecialesLayoutController extends ITelecomandaLayoutController
{
	void lay(ArtEspecialesList vArtEspecialesLines);
}
