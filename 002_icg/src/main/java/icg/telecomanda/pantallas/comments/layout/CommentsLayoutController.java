/*
 * Positions the comments grid at x 0, y 95, spanning the full container width; with a container
 * height of 600, its height is 600 - 90 - 5 = 505.
 */
package icg.telecomanda.pantallas.comments.layout;

import android.widget.GridView;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.layout.TelecomandaLayoutController;

@ActivityScope
public class CommentsLayoutController  extends TelecomandaLayoutController implements ICommentsLayoutController{

	@Override
	public void lay(GridView commentsGrid) {
		int top=95, bottom=5;
		layNormalized(commentsGrid,  0, top,
				diContainerWidth(), diContainerHeight() - 90 - bottom); 
	}

}
