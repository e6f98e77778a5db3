/*
 * Holds one room's id, description and its list of layout cells, and marks tables in that list as
 * taken or free by matching each cell's table number. The lookup and occupancy methods scan every
 * cell, since nothing stops a table number from appearing on more than one cell.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomConfig extends BaseEntity {
	private static final long serialVersionUID = -1198470617891311384L;
	private int roomId = -1;
	private String description = "";
	private List<RoomCell> roomCells = Collections.synchronizedList(new ArrayList<RoomCell>());

	public void setRoomId(int roomNbr) {
		this.roomId = roomNbr;
	}

	public int getRoomId() {
		return roomId;
	}

	public RoomConfig withRoomId(int roomNbr) {
		this.roomId = roomNbr;
		return this;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public RoomConfig withDescription(String description) {
		this.description = description;
		return this;
	}

	public List<RoomCell> getRoomCells() {
		return roomCells;
	}

	/**
	 * Copies the given cells into a new synchronized list, so later changes to the caller's list
	 * do not reach this config; withRoomCells instead keeps the caller's list object itself.
	 */
	public void setRoomCells(List<RoomCell> roomCells) {
		this.roomCells = Collections.synchronizedList(new ArrayList<RoomCell>());
		this.roomCells.addAll(roomCells);
	}

	public RoomConfig withRoomCells(List<RoomCell> roomCells) {
		this.roomCells = roomCells;
		return this;
	}

	public List<RoomCell> getRoomCellById(int tableNumber) {
		List<RoomCell> roomCellsReturn =  Collections.synchronizedList(new ArrayList<RoomCell>());
		for (RoomCell rm :  getRoomCells()) {
			if (rm.getTableNumber() == tableNumber){
				roomCellsReturn.add(rm);
			}
		}
		return roomCellsReturn;
	}

	public void takeTable(int tableNumber){
		for (RoomCell rm : getRoomCells()) {
			if (rm.getTableNumber() == tableNumber){
				rm.setTaken(true);
			}
		}
	}
	
	public void desocuparMesas(){
		for (RoomCell rm : getRoomCells()) {
			rm.setTaken(false);
			rm.setConSubtotal(false);
			rm.setOrdenActual(-1);
		}
	}
	
	public void ocuparMesa(int tableNumber){
		for (RoomCell rm : getRoomCells()) {
			if (rm.getTableNumber() == tableNumber){
				rm.setTaken(true);
			}
		}
	}
	/**
	 * Unlike desocuparMesas, this resets only the cells with the table number, matching every
	 * cell just as ocuparMesa marks every matching cell as taken.
	 */
	public void desocuparMesa(int tableNumber) {
		for (RoomCell rm : getRoomCells()) {
			if (rm.getTableNumber() == tableNumber) {
				rm.setTaken(false);
				rm.setConSubtotal(false);
				rm.setOrdenActual(-1);
			}
		}
	}


	/**
	 * Returns the seat count of the first cell matching the table number, or 0 when no cell
	 * matches.
	 */
	public int getDefaultGuests(int tableNumber){
		for (RoomCell rm : getRoomCells()) {
			if (rm.getTableNumber() == tableNumber) {
				return rm.getSeatsCount();
			}
		}
		return 0;
	}
}
