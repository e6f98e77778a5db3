package icg.telecomanda.bussiness.controllers.customersellection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.telecomanda.bussiness.controllers.ServerSessionBase;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customers through the customer controller, as the customer screens call it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest extends ServerSessionBase {

    @SuppressWarnings("unchecked")
    private ICustomerSellectionController controller() {
        ICustomerSellectionController controller = injector.getInstance(ICustomerSellectionController.class);
        final OnCustomerSellectionControllerListener recorder = listener(OnCustomerSellectionControllerListener.class);
        controller.setOnCustomerSellectionControllerListener((OnCustomerSellectionControllerListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {OnCustomerSellectionControllerListener.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("onCustomersSearched"))
                        return method.invoke(recorder, args);
                    // the names of the customers found
                    List<String> names = new ArrayList<String>();
                    for (Customer customer : (List<Customer>) args[0])
                        names.add(customer.getName());
                    events.add("onCustomersSearched" + names);
                    return null;
                }));
        controller.setOnCustomerEditSellectionControllerListener(listener(OnCustomerEditSellectionControllerListener.class));
        return controller;
    }

    /** A search counts the matches per field, then lists those of a field; a new customer is created, its tax id checked, saved and found; a cancelled new one is deleted. */
    @Test
    public void customerIsFoundByFieldAndANewOneIsCreated() throws Exception {
        ICustomerSellectionController controller = controller();
        controller.searchCustomers("Sol");
        // the name and the alias match; phone, card, tax id and code do not
        assertEquals("onNumberCustomersSearched[1, ByName]", await("onNumberCustomersSearched"));
        assertEquals("onNumberCustomersSearched[1, ByAlias]", await("on"));
        await("onSearchFinished");
        // a tax id is counted under the tax id, as its list is asked
        controller.searchCustomers("B12345678");
        assertEquals("onNumberCustomersSearched[1, ByNif]", await("onNumberCustomersSearched"));
        await("onSearchFinished");
        controller.searchCustomers("B12345678", ESummaryCustomerType.ByNif);
        assertEquals("onCustomersSearched[Restaurantes Sol SL]", await("onCustomersSearched"));

        controller.setCustomerBeforeSave();
        int id = Integer.parseInt(await("onSetCustomerBeforeSaveFinish").replaceAll("\\D", ""));
        assertTrue(controller.canEdit(id));
        controller.verificarNif(id, "b87654323", "1");
        assertEquals("onVerificarNifFinish[B87654323, b87654323]", await("onVerificarNifFinish"));
        Customer customer = new Customer();
        customer.setId(id);
        customer.setName("Bar Luna");
        customer.setNif("B87654323");
        customer.setRegimFact("1");
        controller.setCustomer(customer);
        assertTrue(await("onSetCustomerFinish").startsWith("onSetCustomerFinish[" + id + ","));
        controller.searchCustomers(String.valueOf(id), ESummaryCustomerType.ByCode);
        assertEquals("onCustomersSearched[Bar Luna]", await("onCustomersSearched"));

        // a new customer whose edit is cancelled is deleted again
        controller.setCustomerBeforeSave();
        int cancelled = Integer.parseInt(await("onSetCustomerBeforeSaveFinish").replaceAll("\\D", ""));
        assertTrue(cancelled != id);
        controller.deteleCustomer(cancelled);
        await("onDeleteCustomerFinish");
        controller.searchCustomers(String.valueOf(cancelled), ESummaryCustomerType.ByCode);
        assertEquals("onCustomersSearched[]", await("onCustomersSearched"));
    }
}
