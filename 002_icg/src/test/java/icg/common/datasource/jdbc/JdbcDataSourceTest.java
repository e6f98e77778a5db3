/*
 * Runs JdbcDataSource against a real H2 file database under a folder that JUnit supplies for each
 * test. Every test first gets a pooled connection. It then builds petitions fluently: a statement
 * kind (execute, query, getEntity, getString or getNumber), then optional parameters, then go() to
 * run it. The tests check the returned values, how explicit transactions behave, and how the
 * connection recovers from a failed statement. Setup creates the sellers table before each test,
 * and teardown empties the pool after it.
 */
package icg.common.datasource.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.h2.H2AndroidConnectionMetadata;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The local database as the app opens it: an H2 file database with the app's connection settings,
 * reached through the data source's connections and petitions.
 */
public class JdbcDataSourceTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so each test opens its
     * own new database file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JdbcDataSource<H2AndroidConnectionMetadata> dataSource;

    /**
     * Turns one row into "code:name", so a row with code 2 becomes "2:" followed by its NOMBRE
     * value. The query and getEntity checks compare against strings in this form.
     */
    private static final RecordMapper<String> SELLER_NAME = new RecordMapper<String>() {
        @Override
        public String map(ResultSet resultSet) throws SQLException {
            return resultSet.getInt("CODVENDEDOR") + ":" + resultSet.getString("NOMBRE");
        }
    };

    @Before
    public void openDatabase() throws Exception {
        // User, password and file path are given in the same fluent way as the app's settings, and
        // the file path points into the test's own folder.
        dataSource = new JdbcDataSource<H2AndroidConnectionMetadata>(new H2AndroidConnectionMetadata()
            .withUser("sa").withPassword("masterkey")
            .withDatabaseFilePath(folder.getRoot().getAbsolutePath() + "/BDFront2"));
        // The primary key on CODVENDEDOR is what makes the duplicate insert in the failure test
        // throw.
        dataSource.getConnection().execute("CREATE TABLE VENDEDORES (CODVENDEDOR INT PRIMARY KEY, NOMBRE NVARCHAR(50))").go();
    }

    @After
    public void closeDatabase() {
        // Runs after every test, passed or failed, so no pooled connection is carried over into
        // the next test's database.
        dataSource.emptyPool();
    }

    /** Counts committed rows only: closing the pooled connections discards anything uncommitted. */
    private int countSellers() throws ConnectionException {
        dataSource.emptyPool();
        // Because the pool was just emptied, this petition runs on a newly opened connection and
        // not on the one the test holds.
        return dataSource.getConnection().getNumber("SELECT COUNT(*) FROM VENDEDORES", 0).go().intValue();
    }

    @Test
    public void statementsAndParameterisedQueryThroughMapper() throws Exception {
        Connection connection = dataSource.getConnection();
        // For an execute petition, go() returns the number of affected rows, one per single-row
        // insert.
        assertEquals(1, connection.execute("INSERT INTO VENDEDORES (CODVENDEDOR, NOMBRE) VALUES (?, ?)").withParameters(1, "Ana").go());
        assertEquals(1, connection.execute("INSERT INTO VENDEDORES (CODVENDEDOR, NOMBRE) VALUES (?, ?)").withParameters(2, "Luis").go());

        // Only code 2 is greater than the parameter 1, so the mapped list has exactly one element.
        assertEquals(Arrays.asList("2:Luis"),
            connection.query("SELECT CODVENDEDOR, NOMBRE FROM VENDEDORES WHERE CODVENDEDOR > ?", SELLER_NAME).withParameters(1).go());
        assertEquals("1:Ana", connection.getEntity("SELECT * FROM VENDEDORES WHERE NOMBRE = ?", SELLER_NAME).withParameters("Ana").go());
        // No row has this name, and the test expects getEntity to give null instead of throwing.
        assertNull(connection.getEntity("SELECT * FROM VENDEDORES WHERE NOMBRE = ?", SELLER_NAME).withParameters("Eva").go());
        // TOP 1 keeps the result to a single row, and code 2 matches exactly one row.
        assertEquals("Luis", connection.getString("SELECT TOP 1 NOMBRE FROM VENDEDORES WHERE CODVENDEDOR = ?", "").withParameters(2).go());
        // each unit petition committed its own work
        assertEquals(2, countSellers());
    }

    @Test
    public void rolledBackTransactionLeavesNothing() throws Exception {
        Connection connection = dataSource.getConnection();
        // Until commit or rollback, petitions on this connection run inside one transaction and
        // are not committed one at a time.
        connection.transactionOpen();
        connection.execute("INSERT INTO VENDEDORES (CODVENDEDOR, NOMBRE) VALUES (?, ?)").withParameters(1, "Ana").go();
        // inside the transaction its own insert is visible
        assertEquals(1, connection.getNumber("SELECT COUNT(*) FROM VENDEDORES").go().intValue());
        // The insert was visible only inside the transaction. countSellers then reads on a fresh
        // connection and finds nothing.
        connection.transactionRollback();

        assertEquals(0, countSellers());
        // the connection is free for a new transaction, which commits
        connection.transactionOpen();
        connection.execute("INSERT INTO VENDEDORES (CODVENDEDOR, NOMBRE) VALUES (?, ?)").withParameters(2, "Luis").go();
        // After the commit, the fresh connection in countSellers sees exactly one row: the second
        // insert and not the rolled-back one.
        connection.transactionCommit();
        assertEquals(1, countSellers());
    }

    @Test
    public void failedStatementRollsBackAndLeavesTheConnectionUsable() throws Exception {
        Connection connection = dataSource.getConnection();
        connection.execute("INSERT INTO VENDEDORES (CODVENDEDOR, NOMBRE) VALUES (?, ?)").withParameters(1, "Ana").go();
        try {
            // Uses key 1 again, which the earlier insert already holds, so the primary key is
            // violated.
            connection.execute("INSERT INTO VENDEDORES (CODVENDEDOR, NOMBRE) VALUES (?, ?)").withParameters(1, "Otra").go();
            fail("duplicate key accepted");
        } catch (ConnectionException e) {
            // expected: primary key violation
        }
        try {
            connection.transactionCommit();
            fail("commit without an open transaction");
        } catch (ConnectionException e) {
            // expected: the failed petition already closed its transaction
        }
        // Empties the pool and then queries through the same connection object, showing it still
        // works and that the first insert survived the failure.
        dataSource.emptyPool();
        assertEquals("Ana", connection.getString("SELECT NOMBRE FROM VENDEDORES WHERE CODVENDEDOR = ?").withParameters(1).go());
    }
}
