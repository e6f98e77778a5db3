/*
 * XML wrapper for a list of dashboard entries, plus static maps that cache each profile's
 * dashboards grouped by visibility code. fillLists runs once per profile id and splits its list
 * into one list per category, plus a list of the ids of printable dashboards. Every map is static,
 * so all instances and callers share the same cache until clearLists empties it.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerProfileDashboardList extends XMLSerializable {

    /**
     * Visibility codes handled by the switch in fillLists. Code 4 goes to
     * profileMoreOptionsDashboards.
     */
    private static final int NONE = 0, ARTICLE = 1, CUSTOMER = 2, CLOCKOUT = 3, ADRMINISTRATION = 4,
            SELLER = 5, PROVIDER = 6, WAREHOUSE = 7, CASHIER = 8, QUERY = 9;

	@ElementList (required = false)
	public List<SellerProfileDashboard> list;

    /**
     * Holds the caller's list itself rather than a copy, so later changes to that list are visible
     * through this map.
     */
    public static HashMap<Integer, List<SellerProfileDashboard>> profileDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    public static HashMap<Integer, List<SellerProfileDashboard>> profileMoreOptionsDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    public static HashMap<Integer, List<SellerProfileDashboard>> profileArticleDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    public static HashMap<Integer, List<SellerProfileDashboard>> profileSellerDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    public static HashMap<Integer, List<SellerProfileDashboard>> profileProviderDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    public static HashMap<Integer, List<SellerProfileDashboard>> profileCustomerDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    public static HashMap<Integer, List<SellerProfileDashboard>> profileClockOutDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    public static HashMap<Integer, List<SellerProfileDashboard>> profileNoneDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    public static HashMap<Integer, List<SellerProfileDashboard>> profileWarehouseDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    public static HashMap<Integer, List<SellerProfileDashboard>> profileCashierDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    public static HashMap<Integer, List<SellerProfileDashboard>> profileQueryDashboards = new HashMap<Integer, List<SellerProfileDashboard>>();
    /**
     * Holds dashboard ids, not dashboard objects, and is filled regardless of visibility.
     */
    public static HashMap<Integer, List<Integer>> profilePrintableDashboards = new HashMap<Integer, List<Integer>>();

    /**
     * Must be given a non-null list, since the loop goes through it. Each dashboard is placed in
     * at most one category list.
     */
    public static void fillLists(int userProfileId, List<SellerProfileDashboard> list) {
        // A profile that is already cached is left unchanged, even if the new list differs.
        // clearLists has to run before the profile can be reloaded.
        if (!profileDashboards.containsKey(userProfileId)) {
            profileDashboards.put(userProfileId, list);

            profileNoneDashboards.put(userProfileId, new ArrayList<SellerProfileDashboard>());
            profileArticleDashboards.put(userProfileId, new ArrayList<SellerProfileDashboard>());
            profileCustomerDashboards.put(userProfileId, new ArrayList<SellerProfileDashboard>());
            profileSellerDashboards.put(userProfileId, new ArrayList<SellerProfileDashboard>());
            profileProviderDashboards.put(userProfileId, new ArrayList<SellerProfileDashboard>());
            profileClockOutDashboards.put(userProfileId, new ArrayList<SellerProfileDashboard>());
            profileMoreOptionsDashboards.put(userProfileId, new ArrayList<SellerProfileDashboard>());
            profileWarehouseDashboards.put(userProfileId, new ArrayList<SellerProfileDashboard>());
            profileCashierDashboards.put(userProfileId, new ArrayList<SellerProfileDashboard>());
            profileQueryDashboards.put(userProfileId, new ArrayList<SellerProfileDashboard>());
            profilePrintableDashboards.put(userProfileId, new ArrayList<Integer>());

            int visibility;
            for (SellerProfileDashboard sellerProfileDashboard : list) {
                // Example: a printable dashboard with dashboardId 12 and visibility 4 adds 12 here
                // and the entry itself to profileMoreOptionsDashboards.
                if (sellerProfileDashboard.getPrintable()) {
                    profilePrintableDashboards.get(userProfileId).add(sellerProfileDashboard.getDashboardId());
                }
                visibility = sellerProfileDashboard.getVisibility();

                // A code outside 0 to 9 matches no case, so the entry appears only in
                // profileDashboards and, if printable, in the printable id list.
                switch (visibility) {
                    case NONE:
                        profileNoneDashboards.get(userProfileId).add(sellerProfileDashboard);
                        break;
                    case ARTICLE:
                        profileArticleDashboards.get(userProfileId).add(sellerProfileDashboard);
                        break;
                    case CUSTOMER:
                        profileCustomerDashboards.get(userProfileId).add(sellerProfileDashboard);
                        break;
                    case CLOCKOUT:
                        profileClockOutDashboards.get(userProfileId).add(sellerProfileDashboard);
                        break;
                    case ADRMINISTRATION:
                        profileMoreOptionsDashboards.get(userProfileId).add(sellerProfileDashboard);
                        break;
                    case SELLER:
                        profileSellerDashboards.get(userProfileId).add(sellerProfileDashboard);
                        break;
                    case PROVIDER:
                        profileProviderDashboards.get(userProfileId).add(sellerProfileDashboard);
                        break;
                    case WAREHOUSE:
                        profileWarehouseDashboards.get(userProfileId).add(sellerProfileDashboard);
                        break;
                    case CASHIER:
                        profileCashierDashboards.get(userProfileId).add(sellerProfileDashboard);
                        break;
                    case QUERY:
                        profileQueryDashboards.get(userProfileId).add(sellerProfileDashboard);
                        break;
                }
            }
        }
    }

    /**
     * Empties every cache for all profiles, so the next fillLists call for any id rebuilds its
     * lists.
     */
    public static void clearLists() {
        profileDashboards.clear();

        profileNoneDashboards.clear();
        profileArticleDashboards.clear();
        profileCustomerDashboards.clear();
        profileSellerDashboards.clear();
        profileProviderDashboards.clear();
        profileClockOutDashboards.clear();
        profileMoreOptionsDashboards.clear();
        profileWarehouseDashboards.clear();
        profileCashierDashboards.clear();
        profileQueryDashboards.clear();
        profilePrintableDashboards.clear();
    }

    public SellerProfileDashboardList() {
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public SellerProfileDashboardList(List<SellerProfileDashboard> list) {
        this.list = list;
    }

    public List<SellerProfileDashboard> getList() {
        return list;
    }
}
