/*
 * Places the seller-selection widgets in normalized container coordinates. Every bottom-anchored
 * widget is measured upward from a fixed 102-unit offset off the container bottom, and the seller
 * area fills the space between a top offset of 90 and the pager. The grid and list viewer are
 * centered inside that area.
 */
package icg.telecomanda.pantallas.seller.layout;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.controls.Pager;
import icg.telecomanda.controls.SellersGrid.SellersGrid;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.seller.ListViewerSellers;
import icg.telecomanda.pantallas.seller.PasswordPanel;
import icg.telecomanda.pantallas.seller.PopupPassword;

@ActivityScope
public class SellerLayoutController extends TelecomandaLayoutController implements ISellerLayoutController  

{
	protected int PASSWORD_PANEL_HEIGHT = 60;
	protected int PAGER_PANEL_HEIGHT = 35;
	
	@Override
	public void lay(PasswordPanel passwordPanel)
	{
		// The panel sits 6 units above the 102 bottom offset; with a container height of 600, y =
		// 600 - 102 - 60 - 6 = 432.
		layNormalized(passwordPanel,//x, y, width, height
				0,
				diContainerHeight() - 102 - PASSWORD_PANEL_HEIGHT - 6, 
				diContainerWidth(),
				PASSWORD_PANEL_HEIGHT);
	}
	
	@Override
	public void lay(Pager pager)
	{
		pager.setOrientation(Pager.Orientation.horizontal);
		pager.setSize(diContainerWidth() - 20, PASSWORD_PANEL_HEIGHT);
		layNormalized(pager, //x, y, width, height
				18,
				diContainerHeight() - 102 - PAGER_PANEL_HEIGHT - 4, 
				diContainerWidth() - 20,
				PAGER_PANEL_HEIGHT);
	}
	
	@Override
	public void lay(ListViewerSellers listViewer)
	{
		// height of the area between the title and the pager
		int sellersBoxHeight = diContainerHeight() - 90 -
				102 - PAGER_PANEL_HEIGHT - 6;
		
		listViewer.setSize(diContainerWidth() - 10, diContainerHeight() - 90 
				- 102 - 6 - PAGER_PANEL_HEIGHT);
		
		// Horizontal centering uses the full column span; for example, with width 480, item width
		// 140, margin 10 and 3 columns, x = (480 - 450) / 2 = 15.
		layNormalized(listViewer,  
				(diContainerWidth() - (listViewer.itemWidth + listViewer.margin) * listViewer.columnCount) / 2, 
				(sellersBoxHeight - (listViewer.itemHeight + listViewer.margin) * listViewer.rowCount) / 2 + 90, 
				diContainerWidth() - 10, 
				sellersBoxHeight);
	}
	
	@Override
	public void lay(PopupPassword popupPassword)
	{
		popupPassword.setSize(210, 90);
		// The popup is 210 by 90, centered horizontally, and raised 55 units above the same bottom
		// offset used for the pager.
		layNormalized(popupPassword,  
				(diContainerWidth() - 210) / 2, 
				diContainerHeight() - 102 - PAGER_PANEL_HEIGHT - 55, 
				210,
				90);
	}

	@Override
	public void lay(SellersGrid<Seller> sellersGrid) {
		// With a container height of 800, the box height is 800 - 90 - 102 - 35 - 6 = 567, so the
		// 525-high grid gets y = (567 - 525) / 2 + 90 = 111.
		int sellersBoxHeight = diContainerHeight() - 90 -
				102 - PAGER_PANEL_HEIGHT - 6;
		
		// grid is 460 wide and 525 high, centered in the sellers area
		layNormalized(sellersGrid,  
				(diContainerWidth() - 460) / 2,
				(sellersBoxHeight - 525) / 2 + 90, 
				diContainerWidth(), 
				sellersBoxHeight);
	}	
}
