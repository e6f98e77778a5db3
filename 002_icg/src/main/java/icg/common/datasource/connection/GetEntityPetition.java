package icg.common.datasource.connection;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.exceptions.UnfinishedConnectionPetitionException;

import java.util.List;

/**
 * Obtiene una sola entidad: el primer registro de la consulta convertido con su mapper.
 */
public final class GetEntityPetition extends BasePetition<GetEntityPetition> {

    private final RecordMapper<?> mapper;

    GetEntityPetition(final Connection connection, final String query, final RecordMapper<?> mapper)
            throws UnfinishedConnectionPetitionException {
        super(query, connection);
        this.mapper = mapper;
    }

    /**
     * Realiza la petición.
     *
     * @return la entidad del primer registro, o null si la consulta no devuelve ninguno.
     */
    @SuppressWarnings("unchecked")
    public <T> T go() throws ConnectionException {
        // marcar la petición como finalizada antes de abrir la consulta interna
        this.getConnection().openPetition = false;

        final List<?> r = this.getConnection().query(this.getQuery(), this.mapper)
            .withParameters(this.getParameters()).go();
        return r.isEmpty() ? null : (T) r.get(0);
    }
}
