/*
 * Places the product-list screen's form and its two lists by working out positions and sizes from
 * the container's width and height and passing them to layNormalized.
 */
package icg.telecomanda.pantallas.products.list.controls.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.products.list.controls.detailProduct.DetailProductsList;
import icg.telecomanda.pantallas.products.list.controls.summaryProduct.SummaryProductsList;

public class ProductsListLayoutController extends TelecomandaLayoutController implements IProductsListLayoutController {
    @Override
    public void lay(Form form, int height) {
        // The form starts at 90 and spans the full container width. lay(form) uses a height of
        // 100.
        layNormalized(form, 0, 90, this.diContainerWidth(), height);
    }

    @Override
    public void lay(Form form) {
        this.lay(form, 100);
    }

    @Override
    public void lay(SummaryProductsList summaryProductsList) {
        float sumaryProductsListWidth = (float) this.diContainerWidth() * 0.33f;
        // The list starts at 195, which is 90 + 100 + 5: just below a form of the default height
        // plus a gap of 5. It fills the rest, so a container 800 high gives a height of 605.
        float sumaryProductListHeight = this.diContainerHeight() - 90 - 100 - 5;

        layNormalized(summaryProductsList, 0, 195, (int) sumaryProductsListWidth, (int) sumaryProductListHeight);
    }

    @Override
    public void lay(DetailProductsList detailProductsList) {
        float detailProductsListWidth = (float) this.diContainerWidth() * 0.62f;
        float detailProductsListHeight = this.diContainerHeight() - 90 - 100 - 5;

        // Starts at 35% and is 62% wide, leaving a 2% gap after the summary list's 33% and 3% free
        // at the right. For a width of 1000, summary covers 0–330 and detail covers 350–970.
        float detailProductsListLeft = (float) this.diContainerWidth() * 0.35f;

        layNormalized(detailProductsList, (int) detailProductsListLeft, 195, (int) detailProductsListWidth, (int) detailProductsListHeight);
    }
}
