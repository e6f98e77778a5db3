package icg.gateway.entities;

/**
 * Result of closing one batch, listed in the TransactionResponse of a batch close.
 */
public class GatewayBatchCloseResponse {
}
