/*
 * Version-15 builder class declaring nothing, so every call uses version-14 builders.
 */
package es.lorlavan.paysys.PUP;

class RedCLSPupV15Generator extends RedCLSPupV14Generator {
}
