/*
 * Looks up product formats, either a single format by integer id or all formats of a given Product
 * entity.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.Product;

import java.util.List;

public interface IFormatsModel 
{
	Format getFormat(int formatId) throws ConnectionException, Exception;
	List<Format> getProductFormats(Product product) throws ConnectionException, Exception;
}
