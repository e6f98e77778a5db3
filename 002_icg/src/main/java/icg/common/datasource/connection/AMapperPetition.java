package icg.common.datasource.connection;

import icg.common.datasource.exceptions.UnfinishedConnectionPetitionException;

/**
 * Petición <b><u>SELECT</u></b> cuyos registros se convierten con un {@link RecordMapper}.
 *
 * @param <P> tipo de la propia petición.
 * @param <T> tipo de cada registro devuelto.
 */
public abstract class AMapperPetition<P extends AMapperPetition<P, T>, T> extends BasePetition<P> {

    private final RecordMapper<T> mapper;

    protected AMapperPetition(final Connection connection, final String query, final RecordMapper<T> mapper)
            throws UnfinishedConnectionPetitionException {
        super(query, connection);
        this.mapper = mapper;
    }

    public RecordMapper<T> getMapper() {
        return this.mapper;
    }
}
