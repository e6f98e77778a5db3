/*
 * Places the comments list inside the activity's container, below a 95-unit band kept free at the
 * top.
 */
package icg.telecomanda.pantallas.comment.layout;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.comment.CommentsList;

/**
 * Layout for comments list
 */
@ActivityScope
public class CommentsLayoutController extends TelecomandaLayoutController implements ICommentsLayoutController {

    @Override
    public void lay(CommentsList comentarios) {

        // The height is the container height minus 95, so the list runs to the bottom edge. With
        // an 800-high container it is 705 tall and starts at y 95.
        layNormalized(comentarios, 0, 95, diContainerWidth(), diContainerHeight() - 90 - 5);
    }

}
