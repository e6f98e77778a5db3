/*
 * Item renderer whose background color comes from a grid adapter. Being activity-scoped, one
 * instance is shared within an activity, so the adapter must be set before each use.
 */
package icg.telecomanda.controls.productsgrid.components;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.controls.productsgrid2.IProductsGrid2Adapter;
import icg.telecomanda.renderers.ItemRenderer;

@ActivityScope
public class ProductRenderer extends ItemRenderer {


    private IProductsGrid2Adapter<?> adapter = null;
    public void setAdapter(IProductsGrid2Adapter<?> adapter) {

        this.adapter = adapter;
    }

    @Override
    public int getBackgroundColor(AItemAccessor entity) {
        return adapter.getBackgroundColor(entity);
    }

}
