package icg.telecomanda.bussiness.entities;

/**
 * Esta clase debe heredarse de una clase que tenga columna de id en DataBase.
 *
 * @param <T> El tipo de dato del id.
 */
public abstract class LinkedEntity<T> extends BaseEntity {

    private static final long serialVersionUID = 7822518491376405347L;
    private boolean loaded = false;
    private final T id;

    /**
     * Construye la instancia con el id para luego ser usado y cargar la relación.
     *
     * @param id El id de la entidad
     */
    public LinkedEntity(T id) {
        this.id = id;
    }

    /**
     * Subclasses call this before reading related data. The flag is set only after load returns
     * normally, so if load throws, the next call tries again.
     */
    protected void checkLoaded() {
        if (!loaded) {
            load(id);
            loaded = true;
        }
    }

    /**
     * Carga la relación de la entidad. Es llamado 1 vez en todo el ciclo la primera vez que se acceda a
     * alguna propiedad del hijo.
     *
     * @param id El id de la entidad
     */
    protected abstract void load(T id);
}
