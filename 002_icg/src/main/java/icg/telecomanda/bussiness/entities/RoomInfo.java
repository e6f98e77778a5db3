/*
 * Holds a list of table states with two version counters, set once by a constructor and then only
 * read through getters.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class RoomInfo extends BaseEntity
{
	private static final long serialVersionUID = -2093897340825812191L;
	private List<TableState> tableState;
	private long versionConfigSala;
	private long versionSalas;


	public RoomInfo()
	{
		this.tableState = new ArrayList<>();
		this.versionConfigSala = 0;
	}

	public RoomInfo(List<TableState> tableState, long versionConfigSala, long versionSalas)
	{
		// Keeps the caller's list itself, so later changes to that list show through
		// getTableState.
		this.tableState = tableState;
		this.versionConfigSala = versionConfigSala;
		this.versionSalas = versionSalas;
	}

	public List<TableState> getTableState()
	{
		return this.tableState;
	}

	public long getVersionConfigSala()
	{
		return this.versionConfigSala;
	}

	public long getVersionSalas()
	{
		return this.versionSalas;
	}
}
