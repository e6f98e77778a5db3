/*
 * Builds a jTDS JDBC URL for SQL Server from a host, an optional port, an optional database and an
 * optional named instance, and reports the driver class to load. Each setter returns this, so
 * calls can be chained before the URL is read.
 */
package icg.common.datasource.jtds;

import icg.common.datasource.jdbc.JdbcConnectionMetadata;

public class JtdsConnectionMetadata extends JdbcConnectionMetadata<JtdsConnectionMetadata> {
  private String serverName;
  private long port;
  private String instance;
  private String database;

  public JtdsConnectionMetadata() {
    serverName = "127.0.0.1";
    // A negative port means no port is written into the URL.
    port = -1;
    instance = null;
    database = null;
  }

  public JtdsConnectionMetadata withServerName(String serverName) {
    this.serverName = serverName;
    return this;
  }

  public JtdsConnectionMetadata withPort(long port) {
    this.port = port;
    return this;
  }

  public JtdsConnectionMetadata withInstance(String instance) {
    // Null, empty or all-blank names become null, so no empty instance segment appears in the URL.
    this.instance = (instance == null || instance.trim().equals("") ? null : instance);
    return this;
  }

  public JtdsConnectionMetadata withDatabase(String database) {
    this.database = (database == null || database.trim().equals("") ? null : database);
    return this;
  }

  @Override
  public String getConnectionString() {
    long current_port = port;
    return "jdbc:jtds:sqlserver://" + serverName + (current_port < 0 ? "" : ":" + current_port) +
           (database == null ? "" : "/" + database) +
                    (instance == null ? "" : ";instance=" + instance);
  }

  @Override
  public String getDriver() {
    return "net.sourceforge.jtds.jdbc.Driver";
  }
}
