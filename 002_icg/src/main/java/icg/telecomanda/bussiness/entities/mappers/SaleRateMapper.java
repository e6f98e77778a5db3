/*
 * Builds a SaleRate from one rate row, including its validity dates, its tax-included flag, its
 * alternative rate and its coin id; the shared INSTANCE keeps no state.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.SaleRate;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SaleRateMapper implements RecordMapper<SaleRate>
{

    public static final SaleRateMapper INSTANCE = new SaleRateMapper();

    private SaleRateMapper()
    {

    }

    @Override
    public SaleRate map(ResultSet rs) throws SQLException
    {
        // Each field is passed through a with call before create builds the object; FECHAINI and
        // FECHAFIN come back as java.sql.Date and stay null when NULL, while NULL int columns such
        // as TARIFAALTERNATIVA read as 0.
        return SaleRate
                .FACTORY()
                .withDescription(rs.getString("DESCRIPCION"))
                .withRateId(rs.getInt("IDTARIFAV"))
                .withTaxIncluded(rs.getBoolean("CONIVA"))
                .withFromDate(rs.getDate("FECHAINI"))
                .withToDate(rs.getDate("FECHAFIN"))
                .withAlternativeRate(rs.getInt("TARIFAALTERNATIVA"))
                .withCoinId(rs.getInt("CODMONEDA"))
                .create();
    }
}
