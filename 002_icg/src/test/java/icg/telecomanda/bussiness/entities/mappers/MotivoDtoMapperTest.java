/*
 * Each test opens an H2 file database in a temporary folder, creates MOTIVOSDTO with the columns
 * that mappers read, and inserts one row with every column set and one with only an id and a
 * description. The test then reads the rows back twice: as a list through MotivoDtoMapper and as a
 * single entity through MotivosDtoMapper. Both mapper names are used as they stand, since each is
 * checked on different fields. The pool is emptied after each test.
 */
package icg.telecomanda.bussiness.entities.mappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.h2.H2AndroidConnectionMetadata;
import icg.common.datasource.jdbc.JdbcDataSource;
import icg.telecomanda.bussiness.entities.MotivoDto;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Discount reasons read from the local database (table MOTIVOSDTO as ScriptBD.txt creates it)
 * through the data source and the entity mappers, as MotivosDtoDao reads them.
 */
public class MotivoDtoMapperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private JdbcDataSource<H2AndroidConnectionMetadata> dataSource;

	@Before
	public void openDatabase() throws Exception {
		dataSource = new JdbcDataSource<H2AndroidConnectionMetadata>(new H2AndroidConnectionMetadata()
			.withUser("sa").withPassword("masterkey")
			.withDatabaseFilePath(folder.getRoot().getAbsolutePath() + "/BDFront2")) {};
		Connection connection = dataSource.getConnection();
		// Every column except IDMOTIVO allows NULL, so the second row can leave the discount and
		// all flags empty.
		connection.execute("CREATE TABLE MOTIVOSDTO (IDMOTIVO INT NOT NULL, DESCRIPCION VARCHAR(255) NULL, DTO DECIMAL(15,4) NULL, "
			+ "DTOMODIFICABLE BOOLEAN NULL, APLICABLE SMALLINT NULL, TIPO SMALLINT NULL, MASCARA VARCHAR(255) NULL, "
			+ "SOBREDTO BOOLEAN NULL, SOBRECAMBIOPRECIO BOOLEAN NULL)").go();
		// Values in column order: id 1, description, DTO 15.5, DTOMODIFICABLE true, APLICABLE 1,
		// TIPO 0, MASCARA "##", SOBREDTO true, SOBRECAMBIOPRECIO false.
		connection.execute("INSERT INTO MOTIVOSDTO VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")
			.withParameters(1, "Empleado", 15.5, true, 1, 0, "##", true, false).go();
		connection.execute("INSERT INTO MOTIVOSDTO (IDMOTIVO, DESCRIPCION) VALUES (?, ?)").withParameters(2, "Invitación").go();
	}

	@After
	public void closeDatabase() {
		dataSource.emptyPool();
	}

	@Test
	public void rowsBecomeDiscountReasons() throws Exception {
		// ORDER BY puts id 1 first, so the indexes below line up with the inserted rows.
		List<MotivoDto> list = dataSource.getConnection().query("SELECT * FROM MOTIVOSDTO ORDER BY IDMOTIVO", MotivoDtoMapper.INSTANCE).go();
		assertEquals(2, list.size());
		MotivoDto employee = list.get(0);
		assertEquals(1, employee.getIdMotivo());
		assertEquals("Empleado", employee.getDescripcion());
		// 15.5 fits DECIMAL(15,4) and is exact as a float, so a zero delta holds.
		assertEquals(15.5f, employee.getDescuento(), 0);
		assertTrue(employee.isModificable());
		// NULL columns read as no discount, not modifiable
		assertEquals("Invitación", list.get(1).getDescripcion());
		assertEquals(0f, list.get(1).getDescuento(), 0);
		assertFalse(list.get(1).isModificable());

		// The single-entity query fetches row 1, the one with all columns set; its APLICABLE value
		// of 1 is read as true.
		MotivoDto full = dataSource.getConnection().getEntity("SELECT * FROM MOTIVOSDTO WHERE IDMOTIVO = ?", MotivosDtoMapper.INSTANCE).withParameters(1).go();
		assertTrue(full.isAplicable());
		assertEquals("##", full.getMascara());
		assertTrue(full.isSobreDto());
		assertFalse(full.isSobreCambioPrecio());
	}
}
