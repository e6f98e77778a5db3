/*
 * Builds a MySQL JDBC URL from a host, an optional port and an optional database, and reports the
 * driver class to load. The setters return this so they can be chained.
 */
package icg.common.datasource.mysql;

import icg.common.datasource.jdbc.JdbcConnectionMetadata;

public class MySqlConnectionMetadata extends JdbcConnectionMetadata<MySqlConnectionMetadata> {
  private String serverName;
  private long port;
  private String database;

  public MySqlConnectionMetadata() {
    serverName = "127.0.0.1";
    // A negative port is left out of the URL.
    port = -1;
    database = null;
  }

  public MySqlConnectionMetadata withServerName(String serverName) {
    this.serverName = serverName;
    return this;
  }

  public MySqlConnectionMetadata withPort(long port) {
    this.port = port;
    return this;
  }

  public MySqlConnectionMetadata withDatabase(String database) {
    this.database = (database == null || database.trim().equals("") ? null : database);
    return this;
  }
  @Override
  public String getConnectionString() {
    long current_port = port;
    return "jdbc:mysql://" + serverName + (current_port < 0 ? "" : ":" + current_port) + "/" + (database != null ? database : "");
  }

  @Override
  public String getDriver() {
    return "com.mysql.jdbc.Driver";
  }  
}
