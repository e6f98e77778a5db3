/*
 * Records wall-clock timestamps for the steps of an initialization flow and a payment flow, then
 * turns them into an approximate time breakdown. Callers pass one of the int codes below to
 * initializationTimeStatusChange or paymentTimeStatusChange. That method stores
 * System.currentTimeMillis() in the matching static field. The fields start at -1 and are never
 * reset, so the generate methods return null until every step of their flow has been stamped at
 * least once. After that they reuse whatever stamps were last written.
 */
package es.lorlavan.paysys.Utils;

public class RedCLSInfoTransactionTime {

	/**
	 * ALTA DE INITIALIZATION:
	 */
	public static final int INITIALIZATION_START                        = 1000;
	/**
	 * Codes 1000 to 1005 are the steps of the initialization flow, in the order that
	 * generateInitializationStatistics subtracts them; only initializationTimeStatusChange
	 * recognises them.
	 */
	public static final int INITIALIZATION_PUP_SEND_MSG_2000            = 1001;
	public static final int INITIALIZATION_PUP_RECEIVE_MSG_2010         = 1002;
	public static final int INITIALIZATION_ITPVPC_SEND_MSG_2010         = 1003;
	public static final int INITIALIZATION_ITPVPC_RECEIVE_RESPONSE_MSG_2010 = 1004;
	public static final int INITIALIZATION_END                          = 1005;


	/**
	 * -1 means "step not yet stamped"; both the generate check and the switch below depend on this
	 * sentinel.
	 */
	private static long initStartTime = -1L, initPupSendTime = -1L, initPupReceiveTime = -1L, initItpvpcSendTime = -1L,
			initItpvpcReceiveTime = -1L, initEndTime = -1L;
	/**
	 * Returns a four-line report in milliseconds, or null if any of the six initialization stamps
	 * is still -1.
	 */
	public static String generateInitializationStatistics(){
		if (initStartTime != -1 && initPupSendTime != -1 && initPupReceiveTime != -1 && initItpvpcSendTime != -1
				&& initItpvpcReceiveTime != -1 && initEndTime != -1){
			long phoneTime = 0;
			long pupTime = 0;
			long serverTime = 0;
			long totalTime = 0;

			// Each gap between consecutive stamps goes to a single bucket, so the parts add up to
			// initEndTime - initStartTime when the stamps are in order. Example: stamps 0, 100,
			// 350, 400, 1200 and 1250 give Android 100+50+50=200, PinPad 250, Server 800 and Total
			// 1250.
			phoneTime = (initPupSendTime - initStartTime);
			pupTime = (initPupReceiveTime - initPupSendTime);
			phoneTime +=(initItpvpcSendTime - initPupReceiveTime);
			serverTime = initItpvpcReceiveTime - initItpvpcSendTime;
			phoneTime += (initEndTime- initItpvpcReceiveTime);
			totalTime = phoneTime + pupTime + serverTime;

			StringBuilder time = new StringBuilder();

			time.append("Initialization Times (Aprox.)\n");
			time.append("Android: ");
			time.append(phoneTime);
			time.append("ms\n");
			time.append("PinPad: ");
			time.append(pupTime);
			time.append("ms\n");
			time.append("Server: ");
			time.append(serverTime);
			time.append("ms\n");
			time.append("Total: ");
			time.append(totalTime);
			time.append("ms");
			return time.toString();
		}
		// Null rather than partial numbers when a step was never reported.
		return null;
	}


	/**
	 * ALTA DE PAYMENT:
	 */
	public static final int PAYMENT_START                               = 2000;
	/**
	 * Codes 2000 to 2009 are the payment steps; they are handled only by paymentTimeStatusChange
	 * and never overlap the initialization codes.
	 */
	public static final int PAYMENT_PUP_SEND_MSG_1000                   = 2001;
	public static final int PAYMENT_PUP_RECEIVE_MSG_1010                = 2002;
	public static final int PAYMENT_PUP_RECEIVE_MSG_0100                = 2003;
	public static final int PAYMENT_ITPVPC_SEND_MSG_0100                = 2004;
	public static final int PAYMENT_ITPVPC_RECEIVE_RESPONSE_MSG_0110    = 2005;
	public static final int PAYMENT_PUP_SEND_MSG_0110                   = 2006;
	public static final int PAYMENT_PUP_RECEIVE_MSG_0101                = 2007;
	public static final int PAYMENT_PUP_SEND_MSG_0111                   = 2008;
	public static final int PAYMENT_END                                 = 2009;


	/**
	 * Same -1 sentinel convention as the initialization stamps; all ten must be set before a
	 * payment report is produced.
	 */
	private static long paymentStartTime = -1L, paymentPupSendTime = -1L, paymentPupReceive1010Time = -1L,
			paymentPupReceive0100Time = -1L, paymentItpvpcSend0100Time = -1L, paymentItpvpcReceive0110Time = -1L,
			paymentPupSend0110Time = -1L, paymentPupReceive0101Time = -1L, paymentPupSend0111Time = -1L,
			paymentEndTime = -1L;
	/**
	 * Returns a five-line report in milliseconds, or null if any payment stamp is still -1.
	 */
	public static String generatePaymentStatistics(){
		if (paymentStartTime != -1 && paymentPupSendTime != -1 && paymentPupReceive1010Time != -1 && paymentPupReceive0100Time != -1
				&& paymentItpvpcSend0100Time != -1 && paymentItpvpcReceive0110Time != -1 && paymentPupSend0110Time != -1
				&& paymentPupReceive0101Time != -1 && paymentPupSend0111Time != -1 && paymentEndTime != -1){

			long phoneTime = 0;
			long pupTime = 0;
			long userAndPupTime = 0;
			long serverTime = 0;
			long totalTime = 0;

			// Example: stamps 0, 50, 150, 4150, 4200, 5000, 5050, 5250, 5300 and 5320 give Android
			// 50+50+50+50+20=220, PinPad 100+200=300, User+PinPad 4000, Server 800 and Total 5320.
			phoneTime += (paymentPupSendTime - paymentStartTime);
			pupTime += (paymentPupReceive1010Time - paymentPupSendTime);
			// The gap between receiving 1010 and receiving 0100 gets its own User+PinPad bucket,
			// separate from pure PinPad time.
			userAndPupTime += (paymentPupReceive0100Time - paymentPupReceive1010Time);
			phoneTime += (paymentItpvpcSend0100Time - paymentPupReceive0100Time);
			serverTime += (paymentItpvpcReceive0110Time - paymentItpvpcSend0100Time);
			phoneTime += (paymentPupSend0110Time - paymentItpvpcReceive0110Time);
			pupTime += (paymentPupReceive0101Time - paymentPupSend0110Time);
			phoneTime += (paymentPupSend0111Time - paymentPupReceive0101Time);
			phoneTime += (paymentEndTime - paymentPupSend0111Time);
			// Total is the sum of the four buckets, which equals paymentEndTime - paymentStartTime
			// when every stamp follows its predecessor.
			totalTime = phoneTime + pupTime + userAndPupTime + serverTime;

			StringBuilder time = new StringBuilder();

			time.append("Paymnent Times(Aprox.)\n");
			time.append("Android: ");
			time.append(phoneTime);
			time.append("ms\n");
			time.append("User+PinPad: ");
			time.append(userAndPupTime);
			time.append("ms\n");
			time.append("PinPad: ");
			time.append(pupTime);
			time.append("ms\n");
			time.append("Server: ");
			time.append(serverTime);
			time.append("ms\n");
			time.append("Total: ");
			time.append(totalTime);
			time.append("ms");
			return time.toString();
		}
		return null;
	}


	/**
	 * Calling a code again overwrites its previous stamp, so a repeated flow mixes new and old
	 * stamps until every step has been re-reported.
	 */
	public static void initializationTimeStatusChange(int status){
		switch (status){
			case INITIALIZATION_START:
				initStartTime = System.currentTimeMillis();
				break;
			case INITIALIZATION_PUP_SEND_MSG_2000:
				initPupSendTime = System.currentTimeMillis();
				break;
			case INITIALIZATION_PUP_RECEIVE_MSG_2010:
				initPupReceiveTime = System.currentTimeMillis();
				break;
			case INITIALIZATION_ITPVPC_SEND_MSG_2010:
				initItpvpcSendTime = System.currentTimeMillis();
				break;
			case INITIALIZATION_ITPVPC_RECEIVE_RESPONSE_MSG_2010:
				initItpvpcReceiveTime = System.currentTimeMillis();
				break;
			case INITIALIZATION_END:
				initEndTime = System.currentTimeMillis();
				break;
			// Codes outside 1000 to 1005, including the payment codes, are silently ignored.
			default:
				break;
		}
	}

	/**
	 * Works like initializationTimeStatusChange but for codes 2000 to 2009.
	 */
	public static void paymentTimeStatusChange(int status){
		switch (status){
			case PAYMENT_START:
				paymentStartTime = System.currentTimeMillis();
				break;
			case PAYMENT_PUP_SEND_MSG_1000:
				paymentPupSendTime = System.currentTimeMillis();
				break;
			case PAYMENT_PUP_RECEIVE_MSG_1010:
				paymentPupReceive1010Time = System.currentTimeMillis();
				break;
			case PAYMENT_PUP_RECEIVE_MSG_0100:
				paymentPupReceive0100Time = System.currentTimeMillis();
				break;
			case PAYMENT_ITPVPC_SEND_MSG_0100:
				paymentItpvpcSend0100Time = System.currentTimeMillis();
				break;
			case PAYMENT_ITPVPC_RECEIVE_RESPONSE_MSG_0110:
				paymentItpvpcReceive0110Time = System.currentTimeMillis();
				break;
			case PAYMENT_PUP_SEND_MSG_0110:
				paymentPupSend0110Time = System.currentTimeMillis();
				break;
			case PAYMENT_PUP_RECEIVE_MSG_0101:
				paymentPupReceive0101Time = System.currentTimeMillis();
				break;
			case PAYMENT_PUP_SEND_MSG_0111:
				paymentPupSend0111Time = System.currentTimeMillis();
				break;
			case PAYMENT_END:
				paymentEndTime = System.currentTimeMillis();
				break;
			// Unknown codes leave every payment stamp unchanged.
			default:
				break;
		}
	}

}
