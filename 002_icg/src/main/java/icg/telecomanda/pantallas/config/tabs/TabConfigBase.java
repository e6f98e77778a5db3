/*
 * Common base for config tab activities hosted inside a parent activity. Subclasses call
 * setParentActivity to get a typed reference to their host and implement three update hooks.
 */
package icg.telecomanda.pantallas.config.tabs;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.TextView;

import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.productinfo.ProductInfoActivity;

public abstract class TabConfigBase extends Activity {

	public ConfigActivity1 parentConfigActivity;
	public ProductInfoActivity parentProductInfoActivity;
	
	//abstract
	public abstract void updateScreenInfo();
	public abstract void updateMessages();
	public abstract void updateValores();
	
	public enum ParentActivity {
		ConfigActivity, ProductInfoActivity
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	/**
	 * Casts getParent() to the type the enum names and fills only the matching field, leaving the
	 * other null. A host of a different type makes the cast throw ClassCastException.
	 */
	public void setParentActivity(ParentActivity _parentActivity) {
		switch (_parentActivity) {
		case ConfigActivity:
			this.parentConfigActivity = (ConfigActivity1) this.getParent();
			break;
		case ProductInfoActivity:
			this.parentProductInfoActivity = (ProductInfoActivity) this
					.getParent();
			break;
		}
	}
	
	/**
	 * Returns the width of the text's bounding box plus 10 pixels of padding; for example, text
	 * 120 pixels wide yields 130.
	 */
	public int MeasureText(Paint p, String sTexto){
		Rect  bounds = new Rect();
		p.getTextBounds(sTexto, 0, sTexto.length(), bounds);
		return bounds.width()+10;
	}
	
	public void RecalcularAncho(TextView tvItem){
		int width = this.MeasureText(tvItem.getPaint(), tvItem.getText().toString());
		tvItem.setWidth(width);
	}
}
