/*
 * Declares an empty marker interface that adds no methods to implementers.
 */
package icg.telecomanda.bussiness.controllers;

public interface IBaseController {

}
