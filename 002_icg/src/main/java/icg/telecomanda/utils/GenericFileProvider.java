/*
 * An unchanged FileProvider subclass, giving the app its own provider class.
 */
package icg.telecomanda.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
