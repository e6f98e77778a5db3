package eu.quamera.baxi.ef;

/** The current eFuncState
 *
 * The current eFuncState, represents the state the terminal is in during an EF transaction
 *
 */

public enum EFState {
	/**
	 * Starting state; EFDATA and TRANSACTION are the phases of an EF transaction.
	 */
	IDLE,
	EFDATA,
	TRANSACTION
}
