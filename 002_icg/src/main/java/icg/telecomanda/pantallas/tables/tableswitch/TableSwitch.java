/*
 * Holds the current tables-screen mode and the table ids picked for it, under @ActivityScope. Each
 * start method sets a mode directly. The two table-picking setters store the first table and move
 * a switch or join on to its second-table state. Nothing clears the stored ids: finishSwitch
 * resets only the state, so old ids stay readable until they are overwritten.
 */
package icg.telecomanda.pantallas.tables.tableswitch;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.TableId;

@ActivityScope
public class TableSwitch {
    /**
     * Starts at NONE. Only the start methods, the two first-table setters and finishSwitch change
     * it.
     */
    private ETableSwitchState state;
    private TableId firstTableId;
    private TableId secondTableId;

    public TableSwitch() {
        state = ETableSwitchState.NONE;
        firstTableId = null;
        secondTableId = null;
    }

    public ETableSwitchState getState() {
        return state;
    }

    public TableId getFirstTableId() {
        return firstTableId;
    }

    /**
     * Moves a switch from its first-table state to SECCOND, whatever state it was in before.
     */
    public void setFirstTableId(TableId firstTableId) {
        this.firstTableId = firstTableId;
        state = ETableSwitchState.SECCOND;
    }

    public TableId getSecondTableId() {
        return secondTableId;
    }

    /**
     * Leaves the state unchanged; the caller ends the operation with finishSwitch.
     */
    public void setSecondTableId(TableId secondTableId) {
        this.secondTableId = secondTableId;
    }

    public void startSwitch() {
        state = ETableSwitchState.FIRST;
    }

    public void finishSwitch() {
        state = ETableSwitchState.NONE;
    }

    public void startSplit() {
        state = ETableSwitchState.SPLIT;
    }

    public void startTotal() {
        state = ETableSwitchState.TOTAL;
    }

    public void startSubTotal() {
        state = ETableSwitchState.SUBTOTAL;
    }

    public void startSubTotalN() {
        state = ETableSwitchState.SUBTOTALN;
    }

    public void startMarcharOrden() {
        state = ETableSwitchState.MARCHARORDEN;
    }

    public void startServerPrinting() {
        state = ETableSwitchState.SERVERPRINTING;
    }

    public void startServerNoPrinting() {
        state = ETableSwitchState.SERVERNOPRINTING;
    }

    public void startNote() {
        state = ETableSwitchState.NOTE;
    }

    public void startJoinTables() {
        state = ETableSwitchState.FIRST_JOIN;
    }

    /**
     * Shares firstTableId with setFirstTableId, so a join and a switch cannot hold separate first
     * tables.
     */
    public void setFirstTableIdJoin(TableId firstTableId) {
        this.firstTableId = firstTableId;
        state = ETableSwitchState.SECCOND_JOIN;
    }

    public void startSplitTables() {
        state = ETableSwitchState.SPLIT_TABLES;
    }

}
