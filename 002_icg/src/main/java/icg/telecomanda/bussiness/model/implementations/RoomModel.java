/*
 * Keeps one room configuration in memory and keeps its table cells in step with the tables web
 * service. loadSala fills the shared RoomConfig and sets its room id, and loadEstadoMesas,
 * lockTable, getTableType and getSaleRateTable all read that id, so loadSala has to run first.
 * loadEstadoMesas fetches the room info and imports the room tables whose remote version is newer.
 * It then marks each table cell taken or free from the reported table states. lockTable records
 * every table it locks so that unlockTables can release them together, while most other methods
 * forward to the room DAO or the web service and several turn failures into a fallback value.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IImportationDao;
import icg.telecomanda.bussiness.dao.interfaces.IRoomDao;
import icg.telecomanda.bussiness.entities.LockTableRequest;
import icg.telecomanda.bussiness.entities.Room;
import icg.telecomanda.bussiness.entities.RoomCell;
import icg.telecomanda.bussiness.entities.RoomConfig;
import icg.telecomanda.bussiness.entities.RoomInfo;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TableState;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;
import icg.telecomanda.bussiness.types.EDBTablesInfo;
import icg.telecomanda.bussiness.types.ESellType;
import icg.telecomanda.bussiness.webservice.interfaces.ITablesWebService;

import java.util.ArrayList;
import java.util.List;

public class RoomModel extends BaseModel implements IRoomModel {

    @Inject
    private IImportationDao daoImportation;
    
    @Inject
    private IRoomDao daoSala;
    
    @Inject
    private ITablesWebService daoTables;
    
    /**
     * Created once and never replaced, so loadSala refills this same instance and callers holding
     * the reference from getSala see later loads.
     */
    private final RoomConfig sala = new RoomConfig();        
    /**
     * Tables locked through lockTable since the last unlockTables, stored as room id and table
     * number pairs. Locking a table twice stores it twice.
     */
    private List<TableId> mesasBloqueadas = new ArrayList<>();
    
    @Override
    public RoomConfig getSala()
    {
        return this.sala;
    }
    
    @Override
    public void loadSala(int salaId) throws ConnectionException
    {
        // The DAO fills the existing object rather than returning a new one, and the room id is
        // set on it afterwards.
        daoSala.loadRoomConfiguration(salaId, sala);
        sala.setRoomId(salaId);
    }
    
    @Override
    public int getFirstIdSala() throws ConnectionException
    {
        return daoSala.getFirstRoomId();
    }
    
    @Override
    public boolean loadEstadoMesas() throws Exception
    {
        //obtiene una lista con los ids de las mesas ocupadas
        
        boolean modifiedConfig;
        List idsMesasOcupadas = new ArrayList();
        List<TableState> infoMesas;
        // One web service call returns both the remote versions and the state of every occupied
        // table, so the versions and states below come from the same snapshot.
        RoomInfo salaInfo = daoTables.getRoomInfo(sala.getRoomId());

        long versionConfiguracionLocal = daoImportation.getLocalVersion(EDBTablesInfo.CONFIGSALA.getTableCode());
        long versionConfiguracionRemota = salaInfo.getVersionConfigSala();

        long versionSalasLocal = daoImportation.getLocalVersion(EDBTablesInfo.SALAS.getTableCode());
        long versionSalasRemota = salaInfo.getVersionSalas();

        long versionSincLocal = daoImportation.getLocalVersion(EDBTablesInfo.SYNC_DELETE.getTableCode());

        // An import runs only when a remote version is strictly newer. With local rooms version 4
        // and remote 5 it runs, while equal versions or a newer local one leave the tables alone.
        // The three tables are imported in the order shown, each from its own local version.
        if (versionSalasRemota > versionSalasLocal || versionConfiguracionRemota > versionConfiguracionLocal) {
            //si la versión local de configuración no coincide con la del servidor
            //debemos sincronizar la configuración de la sala con el servidor.
            daoImportation.importTable(EDBTablesInfo.SYNC_DELETE, versionSincLocal, false, true);
            daoImportation.importTable(EDBTablesInfo.SALAS, versionSalasLocal, false, true);
            daoImportation.importTable(EDBTablesInfo.CONFIGSALA, versionConfiguracionLocal, false, true);
            // The in-memory room configuration is not reloaded here. A true result only tells the
            // caller that the stored configuration changed.
            modifiedConfig = true;
        } else {
            modifiedConfig = false;
        }
        
        infoMesas = salaInfo.getTableState();
        
        //recorre los elementos de las salas para establecer su estado
        for (TableState s : infoMesas) {
            // A table id can match several cells, and every matching cell gets the same state.
            List<RoomCell> compartidas = sala.getRoomCellById(s.getIdTable());
            
            // The ids collected here decide which tables the next loop frees.
            idsMesasOcupadas.add(s.getIdTable());

            for (RoomCell c : compartidas) {
                c.setTaken(true);
                c.setConSubtotal(s.isSubtotal());
                c.setOrdenActual(s.getOrdenActual());
                c.setConNota(s.isNota());
                c.setConSubtotalModif(s.isSubtotalModif());
                c.setConOrdenesRetenidas(s.isOrdenesRetenidas());
            }
        }
        
        //recorre a todos los elementos y pone en libre a todos aquellos que no estén en la lista ocupada, así nos aseguramos de que las mesas que se hayan desocupado se sincronicen correctamente
        for (RoomCell c : sala.getRoomCells()) {
            // Without this pass, a table freed on the server would stay marked as taken from an
            // earlier call, because the first loop only touches reported tables. Only table cells
            // are reset, and other cells keep their state.
            if (c.isMesa() && !idsMesasOcupadas.contains(c.getTableNumber())) {
                c.setTaken(false);
                c.setConSubtotal(false);
                c.setOrdenActual(-1);
                c.setConNota(false);
                c.setConSubtotalModif(false);
                c.setConOrdenesRetenidas(false);
            }
        }
        
        return modifiedConfig;
    }
    
    @Override
    public void lockTable(int tableNumber) throws Exception {
        // The server lock comes first. If it throws, the table is neither marked occupied locally
        // nor recorded for unlocking.
        daoTables.lockTable(sala.getRoomId(), tableNumber);
        sala.ocuparMesa(tableNumber);
        
        TableId idMesa = new TableId(sala.getRoomId(), tableNumber);
        mesasBloqueadas.add(idMesa);
    }
    
    @Override
    public void unlockTables() throws Exception {
        
        for (TableId idMesa : mesasBloqueadas) {
            daoTables.unlockTable(idMesa.getRoomId(), idMesa.getTableNumber());
        }
        // The list is cleared only after every unlock call has returned. If one throws, all
        // entries stay and the next call tries each of them again.
        mesasBloqueadas.clear();
    }
    
    @Override
    public int getFirstFreeTable(int saleRateId) throws Exception {
        // Looks up by sale rate, not by the loaded room.
        return daoTables.getFirstFreeTable(saleRateId);
    }
    
    @Override
    public ESellType getTableType(int tableNumber) throws ConnectionException
    {
        return daoSala.getTableType(sala.getRoomId(), tableNumber);
    }
    
    @Override
    public int getSaleRateTable(int tableId) throws ConnectionException
    {
        return daoSala.getSaleRateTable(sala.getRoomId(), tableId);
    }
    
    @Override
    public Room getSalaById(int id) throws ConnectionException
    {
        return daoSala.getSalaById(id);
    }

    @Override
    public boolean getUseSpecialTax(int roomId, int tableId) throws ConnectionException {
        return daoSala.getUseSpecialTax(roomId, tableId);
    }
    
    @Override
    public boolean getExisteSalaMesa(int roomId, int tableId) throws ConnectionException
    {
        return daoSala.getExisteSalaMesa(roomId, tableId);
    }

    @Override
    public void joinTables(int roomId, int table1, int table2) throws Exception {
        daoTables.joinTables(roomId, table1, table2);
    }

    @Override
    public void splitTables(int roomId, int tableId) throws Exception {
        daoTables.splitTable(roomId, tableId);
    }
    
    @Override
    public String getTableState(int roomId, int tableId) {
        try {
            return daoSala.getTableState(roomId, tableId);
        } catch (ConnectionException ex) {
            ex.printStackTrace();
            // A connection failure is printed and reported as an empty state string.
            return "";
        }
    }

    
    @Override
    public void deleteState(int idRoom, int idTable) {
        try {
            daoTables.deleteState(idRoom, idTable);
            // The stored state is blanked too; a failure from either call is printed and swallowed.
            daoSala.getDeleteTableState(idRoom, idTable);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public LockTableRequest getTableLocked(int roomId, int tableId, int codVendedor, boolean alias) {
        // Stays null when the service call throws, so callers must handle null.
        LockTableRequest res = null;
        try {
        	res = daoTables.getTableLocked(roomId, tableId, codVendedor, alias);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }
    
    @Override
    public void updateLockTableSellScreen(int roomId, int tableId, int nuevoCodVendedor, boolean unlockPay) {
        try {
        	daoTables.updateLockTableSellScreen(roomId, tableId, nuevoCodVendedor, unlockPay);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void deleteTableStatus() {
        try {
            daoTables.deleteTableStatus();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void updateCustomerLockTable(int roomId, int tableId, int orderNumber, int codVendedor) {
        try {
            daoTables.updateCustomerLockTable(roomId, tableId,  orderNumber,  codVendedor);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void setRequestLockTable(int roomId, int tableId, int orderId, int codVendedor) {
        try {
            daoTables.setRequestLockTable(roomId, tableId,  orderId,  codVendedor);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public TableId getIdTableAlias(int roomId, int original, String table) {
    	// Callers get the (-1, -1) id when the lookup throws.
    	TableId res = new TableId(-1,-1);
        try {
        	res = daoTables.getIdTableAlias(roomId, original,  table);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }
    
}
