package icg.tpv.entities.file.csv;

/**
 * Column of a CSV file: the entity field it maps (columnId), its name, whether it is required, and
 * its position in the file's rows (columnIndex, negative when the file lacks it).
 */
public class CSVHeaderColumn {

	public int columnId;
	public String columnName;
	public boolean columnRequired;
	public int columnIndex = -1;
}
