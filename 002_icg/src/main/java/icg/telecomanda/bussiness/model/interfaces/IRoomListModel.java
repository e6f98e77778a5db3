/*
 * Room list contract made of loadListaSalas, which returns nothing and may throw
 * ConnectionException, and getLista, which returns Room entries and declares no exception.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Room;

import java.util.List;

public interface IRoomListModel extends IBaseModel {

    void loadListaSalas() throws ConnectionException;

    List<Room> getLista();
}
