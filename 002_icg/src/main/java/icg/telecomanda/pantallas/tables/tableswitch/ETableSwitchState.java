package icg.telecomanda.pantallas.tables.tableswitch;

/**
 * States of a TableSwitch; FIRST/SECCOND and FIRST_JOIN/SECCOND_JOIN are two-step table
 * selections.
 */
public enum ETableSwitchState {

    NONE,
    FIRST,
    SECCOND,
    SPLIT,
    TOTAL,
    SUBTOTAL,
    MARCHARORDEN,
    SERVERPRINTING,
    SERVERNOPRINTING,
    NOTE,
    SUBTOTALN,
    FIRST_JOIN, // waiting for the first TableId to join
    SECCOND_JOIN, // joining the tables
    SPLIT_TABLES

}
