/*
 * Groups callback types, one per operation name, each with a single withBlock method that takes a
 * typed response DTO and a BackupException. Each has one abstract method, so a lambda can
 * implement it. Several share the same signature yet stay distinct types, so a caller must supply
 * the interface that the invoked operation declares. The same handler body can still be reused
 * across them.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaAltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaConsultaCategoriaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaConsultaProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaConsultaVentasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaGestionCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaGestionProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaIVADTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.RespuestaUnidadesMedidaDTO;

/**
 * Respuestas de {@link RedCLSBackupProductsManager}: cada operación devuelve su respuesta o, si
 * falla, la excepción con el código de error; uno de los dos argumentos llega siempre a null.
 */
public interface RedCLSBackupProductsCallback {

	/**
	 * CloudConsultarCategoria, LocalConsultarCategoria and DownloadCategoriasForMerchan all
	 * receive RespuestaConsultaCategoriaDTO. Each still needs its own implementing type or lambda.
	 */
	interface CloudConsultarCategoria {
		void withBlock(RespuestaConsultaCategoriaDTO theResponse, BackupException theError);
	}

	/**
	 * The product queries work the same way: Cloud, Local and DownloadProductosForMerchan all
	 * receive RespuestaConsultaProductosDTO.
	 */
	interface CloudConsultarProducto {
		void withBlock(RespuestaConsultaProductosDTO theResponse, BackupException theError);
	}

	interface CloudConsultarTiposIva {
		void withBlock(RespuestaIVADTO theResponse, BackupException theError);
	}

	interface CloudConsultarUnidadesMedida {
		void withBlock(RespuestaUnidadesMedidaDTO theResponse, BackupException theError);
	}

	interface CloudConsultarVentas {
		void withBlock(RespuestaConsultaVentasDTO theResponse, BackupException theError);
	}

	/**
	 * Alta, Baja and Modificar for categories all answer with RespuestaGestionCategoriasDTO, the
	 * same type that UploadLocalCategoriasForMerchan receives.
	 */
	interface LocalAltaCategoria {
		void withBlock(RespuestaGestionCategoriasDTO theResponse, BackupException theError);
	}

	interface LocalBajaCategoria {
		void withBlock(RespuestaGestionCategoriasDTO theResponse, BackupException theError);
	}

	interface LocalModificarCategoria {
		void withBlock(RespuestaGestionCategoriasDTO theResponse, BackupException theError);
	}

	/**
	 * Alta, Baja and Modificar for products share RespuestaGestionProductosDTO with
	 * UploadLocalProductosForMerchan.
	 */
	interface LocalAltaProducto {
		void withBlock(RespuestaGestionProductosDTO theResponse, BackupException theError);
	}

	interface LocalBajaProducto {
		void withBlock(RespuestaGestionProductosDTO theResponse, BackupException theError);
	}

	interface LocalModificarProducto {
		void withBlock(RespuestaGestionProductosDTO theResponse, BackupException theError);
	}

	/**
	 * RespuestaAltaVentaDTO is also what UploadLocalVentasForMerchan receives.
	 */
	interface LocalAltaVenta {
		void withBlock(RespuestaAltaVentaDTO theResponse, BackupException theError);
	}

	interface LocalConsultarCategoria {
		void withBlock(RespuestaConsultaCategoriaDTO theResponse, BackupException theError);
	}

	interface LocalConsultarProducto {
		void withBlock(RespuestaConsultaProductosDTO theResponse, BackupException theError);
	}

	interface LocalConsultarTiposIva {
		void withBlock(RespuestaIVADTO theResponse, BackupException theError);
	}

	interface LocalConsultarUnidadesMedida {
		void withBlock(RespuestaUnidadesMedidaDTO theResponse, BackupException theError);
	}

	interface LocalConsultarVentas {
		void withBlock(RespuestaConsultaVentasDTO theResponse, BackupException theError);
	}

	/**
	 * Download callbacks take the same consulta DTOs as the Consultar ones.
	 */
	interface DownloadCategoriasForMerchan {
		void withBlock(RespuestaConsultaCategoriaDTO theResponse, BackupException theError);
	}

	interface DownloadProductosForMerchan {
		void withBlock(RespuestaConsultaProductosDTO theResponse, BackupException theError);
	}

	/**
	 * Upload callbacks take the same gestion or alta DTOs as the matching Local writes.
	 */
	interface UploadLocalCategoriasForMerchan {
		void withBlock(RespuestaGestionCategoriasDTO theResponse, BackupException theError);
	}

	interface UploadLocalProductosForMerchan {
		void withBlock(RespuestaGestionProductosDTO theResponse, BackupException theError);
	}

	interface UploadLocalVentasForMerchan {
		void withBlock(RespuestaAltaVentaDTO theResponse, BackupException theError);
	}
}
