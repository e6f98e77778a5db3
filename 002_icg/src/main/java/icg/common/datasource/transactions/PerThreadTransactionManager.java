/*
 * Ties one connection to each thread for the length of a transaction. transactionOpen takes a
 * connection from the data source and records it under the current thread. Commit or rollback then
 * removes that record and finishes the work on the connection. While a transaction is open,
 * getConnection hands back the thread's own connection. The map is guarded by locking on this, but
 * the connection's own transaction calls run outside the lock, so slow database work in one thread
 * does not block the others.
 */
package icg.common.datasource.transactions;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.DataSource;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.exceptions.InvalidTransactionException;
import icg.common.datasource.exceptions.NestedTransactionException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PerThreadTransactionManager implements ITransactionManager {
  /**
   * An entry exists for a thread only between its transactionOpen and its commit or rollback.
   */
  private final Map<Thread, Connection> connections = new HashMap();
  private final DataSource<?, ?> dataSource;

  /**
   * Crea un PerThreadTransactionManager
   *
   * @param dataSource origen de las conexiones
   * @throws NullPointerException si `dataSource` es `null`
   */
  public PerThreadTransactionManager(DataSource<?, ?> dataSource) {
    Objects.requireNonNull(dataSource);
    this.dataSource = dataSource;
  }

  @Override
  public void transactionOpen() throws ConnectionException {
    Connection conn;
    synchronized (this) {
      Thread key = Thread.currentThread();

      // Each thread may have only one open transaction at a time, so a second open before commit
      // or rollback fails.
      if (connections.containsKey(key)) {
        throw new NestedTransactionException();
      }
      conn = dataSource.getConnection();
      connections.put(key, conn);
    }
    boolean opened = false;
    try {
      conn.transactionOpen();
      opened = true;
    } finally {
      if (!opened) {
        synchronized (this) {
          connections.remove(Thread.currentThread());
        }
      }
    }
  }

  @Override
  public void transactionCommit() throws ConnectionException {
    Connection conn;

    synchronized (this) {
      Thread key = Thread.currentThread();
      if (!connections.containsKey(key)) {
        throw new InvalidTransactionException();
      }

      conn = connections.get(key);
      // The entry is removed before the commit runs, so the thread can open a new transaction even
      // if the commit throws.
      connections.remove(key);
    }
    conn.transactionCommit();
  }

  @Override
  public void transactionRollback() throws ConnectionException {
    Connection conn;
    synchronized (this) {
      Thread key = Thread.currentThread();
      if (!connections.containsKey(key)) {
        throw new InvalidTransactionException();
      }

      conn = connections.get(key);
      connections.remove(key);
    }
    conn.transactionRollback();
  }

  @Override
  public Connection getConnection() throws ConnectionException {
    synchronized (this) {
      Thread key = Thread.currentThread();
      if (!connections.containsKey(key)) {
        // Outside a transaction, each call gets a connection straight from the data source.
        return dataSource.getConnection();
      } else {
        return connections.get(key);
      }
    }
  }
}
