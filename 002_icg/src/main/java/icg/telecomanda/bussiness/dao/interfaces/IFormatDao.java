/*
 * Format lookups: one by id, those of a product under a tariff, a presence check per product, and
 * a map from Integer to Format built from TicketLine entries.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.TicketLine;

import java.util.HashMap;
import java.util.List;

/**
 * Unlike most interfaces here it does not extend IBaseDao, so it offers no getConnection.
 */
public interface IFormatDao
{
    public Format getFormat(int formatId) throws ConnectionException;

    public List<Format> getProductFormats(int productId, int tariffId) throws ConnectionException;

    public HashMap<Integer, Format> getFormatsHashByIds(List<TicketLine> ticketLines) throws ConnectionException;

    public boolean hasProductFormats(int productId) throws ConnectionException;
}
