/*
 * Builds a Microsoft SQL Server JDBC URL from a host, an optional named instance, an optional port
 * and an optional database, and reports the driver class to load. The setters return this so calls
 * can be chained. Blank instance or database names are stored as null and then left out.
 */
package icg.common.datasource.sqlserver;

import icg.common.datasource.jdbc.JdbcConnectionMetadata;

public class SqlserverConnectionMetadata extends JdbcConnectionMetadata<SqlserverConnectionMetadata> {
  private String serverName;
  private long port;
  private String instance;
  private String database;

  public SqlserverConnectionMetadata() {
    serverName = "127.0.0.1";
    port = -1;
    instance = null;
    database = null;
  }

  public SqlserverConnectionMetadata withServerName(String serverName) {
    this.serverName = serverName;
    return this;
  }

  public SqlserverConnectionMetadata withPort(long port) {
    this.port = port;
    return this;
  }

  public SqlserverConnectionMetadata withInstance(String instance) {
    this.instance = (instance == null || instance.trim().equals("") ? null : instance);
    return this;
  }

  public SqlserverConnectionMetadata withDatabase(String database) {
    this.database = (database == null || database.trim().equals("") ? null : database);
    return this;
  }

  @Override
  public String getConnectionString() {
    long current_port = port;
    return "jdbc:sqlserver://" + serverName + (instance == null ? "" : "\\" + instance) +
            (current_port < 0 ? "" : ":" + current_port) + ";" +
            (database == null ? "" : "database=" + database + ";useUnicode=true;characterEncoding=UTF-8");
  }

  @Override
  public String getDriver() {
    return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
  }

}
