/*
 * Adds no members; all its behaviour comes from RedCLSPupV14TratamientoRespuesta.
 */
package es.lorlavan.paysys.PUP;

class RedCLSPupV15ResponseProcessor extends RedCLSPupV14TratamientoRespuesta {
}
