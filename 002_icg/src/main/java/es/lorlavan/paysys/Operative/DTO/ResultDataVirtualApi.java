/*
 * Gson model of the result object of a virtual API reply, under key result of InfoVirtualApi;
 * nothing reads its fields, so it binds none.
 */
package es.lorlavan.paysys.Operative.DTO;

public class ResultDataVirtualApi {
}
