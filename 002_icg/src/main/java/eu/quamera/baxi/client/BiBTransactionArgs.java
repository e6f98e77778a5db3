/*
 * Holds an integer amount and a transaction-data string as one mutable argument object. The
 * constructors and setters store values that the getters return.
 */
package eu.quamera.baxi.client;

public class BiBTransactionArgs
{
    private int m_amount;
    private String m_transactionData;

    public BiBTransactionArgs()
    {
        // These defaults are amount 0 and empty data, which validateForBibTransaction rejects with
        // the generic ARG code.
        m_amount = 0;
        m_transactionData = "";
    }
    public BiBTransactionArgs(int amount, String transactionData)
    {
        m_amount = amount;
        m_transactionData = transactionData;
    }

    public void setAmount(int amount)
    {
        m_amount = amount;
    }
    public int getAmount()
    {
        return m_amount;
    }

    public void setTransactionData(String transactionData)
    {
        m_transactionData = transactionData;
    }
    public String getTransactionData()
    {
        return  m_transactionData;
    }

}
