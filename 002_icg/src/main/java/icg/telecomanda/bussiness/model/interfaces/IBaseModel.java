/*
 * Empty marker interface that several model interfaces extend to share one common type.
 */
package icg.telecomanda.bussiness.model.interfaces;

public interface IBaseModel {
}
