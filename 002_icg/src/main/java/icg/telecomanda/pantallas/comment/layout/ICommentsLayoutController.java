/*
 * Contract for positioning a CommentsList on its screen.
 */
package icg.telecomanda.pantallas.comment.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.comment.CommentsList;

/**
 * Guice uses CommentsLayoutController for this interface when no explicit binding is given.
 */
@ImplementedBy(CommentsLayoutController.class)
public interface ICommentsLayoutController extends ITelecomandaLayoutController {
    void lay(CommentsList comentarios);
}
