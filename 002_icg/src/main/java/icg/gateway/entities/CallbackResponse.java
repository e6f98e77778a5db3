package icg.gateway.entities;

/**
 * This class is to control the flow of the callbacks between gateways that comunicates with the
 * host through an activity, service, etc
 */
public class CallbackResponse {

    private String data;

    public CallbackResponse() {
        this.data = "";
    }

    /**
     * This method sets the response of the callback that is returning some info to the repositories
     * @param data Info that is going to returned
     */
    public void setResponse(String data) {
        synchronized (this) {
            // Wakes a single waiter only.
            this.data = data;
            notify();
        }
    }

    /**
     * This method returns the response from the callback activity / service, etc and blocks the repository
     * until setResponse is called from other activity
     * @return The data from the callback request
     * @throws InterruptedException if the waiting thread is interrupted
     */
    public String getResponse() throws InterruptedException {
        // Returns at once if a non-empty response is already set. A response of "" set later still
        // leaves this waiting after a wake-up.
        synchronized (this) {
            while (data.isEmpty()) {
                wait();
            }
            return data;
        }
    }

    /**
     * Answers "CANCEL" to whoever waits for the response.
     */
    public void cancelResponse() {
        setResponse("CANCEL");
    }
}
