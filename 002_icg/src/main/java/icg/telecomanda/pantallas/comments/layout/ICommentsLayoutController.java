/*
 * Layout contract for the comments grid; Guice's ImplementedBy injects CommentsLayoutController
 * when no other binding is given.
 */
package icg.telecomanda.pantallas.comments.layout;

import android.widget.GridView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(CommentsLayoutController.class)
public interface ICommentsLayoutController extends ITelecomandaLayoutController {

	void lay(GridView comentarios);
}
