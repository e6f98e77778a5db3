/*
 * Maps a numeric sort direction to keyword text: 2 gives " DESC ", and any other value, 1 and 0
 * included, gives " ASC ".
 */
package icg.tpv.entities.statistics.reports;

import org.simpleframework.xml.Root;

@Root (strict = false)
public class ReportOrderDirection {

    public static final int ASC = 1;
    public static final int DESC = 2;

    public static String getOrderDirection(int orderDirection) {
        return orderDirection == DESC ? " DESC " : " ASC ";
    }

}
