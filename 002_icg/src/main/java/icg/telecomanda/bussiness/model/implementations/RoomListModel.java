/*
 * Keeps a list of rooms loaded through an injected DAO; loadListaSalas must run before getLista
 * returns loaded rooms.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IRoomDao;
import icg.telecomanda.bussiness.entities.Room;
import icg.telecomanda.bussiness.model.interfaces.IRoomListModel;

import java.util.ArrayList;
import java.util.List;

public class RoomListModel extends BaseModel implements IRoomListModel {
	@Inject
	private IRoomDao daoSala;
	/**
	 * Starts empty, so getLista gives an empty list, not null, before the first load.
	 */
	private List<Room> listasalas = new ArrayList<Room>();

	public RoomListModel() {
	}
	
	@Override
	public void loadListaSalas() throws ConnectionException {
		// Each load replaces the held list instead of merging into it.
		listasalas = daoSala.loadRoomsList();
	}

	@Override
	public List<Room> getLista() {
		return listasalas;
	}
}
