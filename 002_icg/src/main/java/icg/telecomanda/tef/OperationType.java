/*
 * Two-value enum naming the kind of operation: VENTA or ABONO.
 */
package icg.telecomanda.tef;

public enum OperationType {
    VENTA,
    ABONO
}
