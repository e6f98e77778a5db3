package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.exceptions.UnfinishedConnectionPetitionException;

import java.util.List;

/**
 * Realiza peticiones <b><u>SELECT</u></b> (consultas).
 *
 * @see AMapperPetition
 *
 * @param <T> tipo de cada registro devuelto por la consulta.
 * 
 *
 */
public final class MapperPetition<T> extends AMapperPetition<MapperPetition<T>, T> {
    
    /**
     * true cuando las operaciones se están ejecutando unitariamente, 
     * es decir, no dentro de una transacción.
     */
	private final boolean shouldCloseTransaction;


    //CONSTRUCTOR *********************************************************************************

    /**
     * Este constructor no comprueba parámetros nulos.
     */
    MapperPetition(final Connection connection, final boolean shouldCloseTransaction, final String query,
    		final RecordMapper<T> mapper) throws UnfinishedConnectionPetitionException {
        // shouldCloseTransaction is true for a single operation outside any transaction. In that
        // case go() itself commits or rolls back.
        super(connection, query, mapper);
        
        this.shouldCloseTransaction = shouldCloseTransaction;
    }

    //PUBLIC **************************************************************************************

    /**
     * Realiza la petición.
     * 
     * @return la lista de registros.
     */
    public List<T> go() throws ConnectionException {
    	// marcar la petición como finalizada
        this.getConnection().openPetition = false;
        
        final List<T> result;
        // allOk becomes true only after the query returns, so any exception leaves it false.
        boolean allOk = false;
        boolean rollbackOnFinish = false;
        try {
        	result = this.getConnection().physicalConnection.query(this);
        	allOk = true;
            return result;
        } finally {
	    	// la operación se ejecutó unitariamente
	        if (this.shouldCloseTransaction && !allOk) {
				// ha habido un error. La transacción debe cancelarse
	        	this.getConnection().transactionRollback();
	        	// Set so the commit below is skipped after a rollback.
	        	rollbackOnFinish = true;
	        }
	        
	        // Inside an outer transaction, neither a commit nor a rollback happens here. If the
	        // commit throws, that exception replaces the returned list.
	        if (this.shouldCloseTransaction && !rollbackOnFinish) {
	            this.getConnection().transactionCommit();
	        }
        }
    }
}
