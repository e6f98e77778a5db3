/*
 * Merges per-currency, per-cash-device ZCashControl rows into one record for each (currencyId,
 * cashdroId) pair, creating records on first use. Sales rows and cash-transaction rows can be fed
 * in any order, because both paths go through getRecord and only add to the existing amounts.
 */
package icg.tpv.entities.cashCount;

import java.util.ArrayList;
import java.util.List;

public class ZCashControlList extends ArrayList<ZCashControl> {

    private static final long serialVersionUID = -2534479412375300879L;

    //añade los registros recibidos pero aplicando la divisa correspondiente
    public void addSales(List<ZCashControl> sales) {
        // Sales are stored net of change, tips and spares, with tips and spares kept in their own
        // totals. E.g. sales 120, changes 10, tips 5, spares 3 adds 102 to sales, 5 to tips and 3
        // to spares, so getTotal still counts 110.
        for (ZCashControl sale : sales) {
            ZCashControl currentRecord = getRecord(sale.currencyId, sale.cashdroId);

            currentRecord.addSales(sale.getSales());
            currentRecord.addSales(sale.getChanges().negate());
            currentRecord.addSales(sale.getTips().negate()); //se mestraran separados
            currentRecord.addSales(sale.getSpares().negate()); //se mestraran separados

            currentRecord.addTips(sale.getTips());
            currentRecord.addSpares(sale.getSpares());
        }
    }

    //este es por divisa y caja, ej: Efectivo, caja Madrid, 200,00 EUR

    //añade los registros recibidos pero aplicando la divisa correspondiente
    public void addCashTransactions(List<ZCashControl> cashTransactions) {
        for (ZCashControl cashTransaction : cashTransactions) {
            ZCashControl currentRecord = getRecord(cashTransaction.currencyId, cashTransaction.cashdroId);

            currentRecord.addCashIn(cashTransaction.getCashIn());
            currentRecord.addCashOut(cashTransaction.getCashOut());
            currentRecord.addRounding(cashTransaction.getRounding());
            // The deposit is summed like the other movements, so several deposit rows for the same
            // pair add up.
            currentRecord.addDeposit(cashTransaction.getDeposit());
        }
    }

    /**
     * Linear search for the first record matching both keys; when none matches, a new one is
     * appended and returned, so the method never returns null.
     */
    public ZCashControl getRecord(int currencyId, int cashdroId) {
        ZCashControl cashControl = null;

        if (this.size() > 0) {
            for (ZCashControl control : this) {
                if (control.currencyId == currencyId && control.cashdroId == cashdroId) {
                    cashControl = control;
                    break;
                }
            }
        }

        if (cashControl == null) {
            cashControl = new ZCashControl();
            cashControl.currencyId = currencyId;
            cashControl.cashdroId = cashdroId;
            // The new record carries only the two keys; its currency stays null until some other
            // code sets it.
            this.add(cashControl);
        }

        return cashControl;
    }

}
