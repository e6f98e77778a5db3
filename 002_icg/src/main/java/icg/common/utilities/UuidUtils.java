/*
 * Reads a UUID column from a JDBC result set, whether the driver returns it as text or as a UUID
 * object.
 */
package icg.common.utilities;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class UuidUtils {
	public static final int STRING_UUID_SIZE = 36;

	public static UUID getUUID(ResultSet resultSet, String columnName) throws SQLException {
		int columnNumber = resultSet.findColumn(columnName);

		// SQL NULL gives null. A column whose display size is 36, the length of hyphenated UUID
		// text, is parsed from a string; otherwise the driver's object is cast to UUID.
		if (resultSet.getObject(columnNumber) != null) {
			if (resultSet.getMetaData().getColumnDisplaySize(columnNumber) == STRING_UUID_SIZE) {
				//Read as a string
				return UUID.fromString(resultSet.getString(columnNumber));
			} else {
				return (UUID) resultSet.getObject(columnNumber);
			}
		} else {
			return null;
		}
	}
}
