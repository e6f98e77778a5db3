package icg.telecomanda.bussiness.entities;

/**
 * Base of the app's entities: the same base as the shared entity library's
 * (icg.tpv.entities.BaseEntity), under the name the entities of this package use.
 */
public class BaseEntity extends icg.tpv.entities.BaseEntity {

	private static final long serialVersionUID = 1L;
}
