/*
 * Provides the application's JDBC data source as a Guice singleton, handing the injected
 * TelecomandaDatasourceMetadata unchanged to the JdbcDataSource base constructor.
 */
package icg.telecomanda.bussiness.datasource;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import icg.common.datasource.h2.H2AndroidConnectionMetadata;
import icg.common.datasource.jdbc.JdbcDataSource;

/**
 * Guice creates one instance per injector, so every injection point shares the same data source.
 */
@Singleton
public class TelecomandaDatasource extends JdbcDataSource<H2AndroidConnectionMetadata>
{
	@Inject
	protected TelecomandaDatasource(TelecomandaDatasourceMetadata datasourceMetadata)
	{
		super(datasourceMetadata);
	}

}
