/*
 * Guice singleton reusing the H2 Android connection metadata of its parent unchanged.
 */
package icg.telecomanda.bussiness.datasource;

import com.google.inject.Singleton;

import icg.common.datasource.h2.H2AndroidConnectionMetadata;

@Singleton
public class TelecomandaDatasourceMetadata extends H2AndroidConnectionMetadata {
}
