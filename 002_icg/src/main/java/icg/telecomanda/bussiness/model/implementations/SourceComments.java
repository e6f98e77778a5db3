/*
 * Caches the comment list from the comments DAO, marks which comments a given list selects, and
 * adds the free-text entries from that list.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ICommentsDao;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.model.interfaces.ISourceComments;

import java.util.ArrayList;
import java.util.List;

public class SourceComments extends BaseModel implements ISourceComments {
    
    @Inject
    private ICommentsDao commentsdao;
    
    private List<Comment> comentarios = null;

    public SourceComments() {
        super();
        this.comentarios = new ArrayList<>();
    }
    
    @Override
    public List<Comment> getComments() {
        return this.comentarios;
    }

    @Override
    public void loadComments() throws ConnectionException {
        // Loads only while the cache is empty, so later calls reuse the first result. An empty DAO
        // result means the next call asks again.
        if (this.comentarios.size() == 0){
            this.comentarios = commentsdao.loadComments();
        }
    }
    
    @Override
    public void setSelected(List<Comment> list) {
        //Pone seleccionados los de la lista
        for (Comment r : comentarios){
            // Comments are matched by code, and comments already selected stay selected because
            // nothing is cleared first.
            for (Comment l: list){
                if (r.getCodComment() == l.getCodComment()){
                    r.setSelected(true);
                    break;
                }
            }
        }

        for (Comment r : list){
            // Entries with code -999 are copied in as new selected comments, and each call appends
            // another copy.
            if (r.getCodComment() == -999){
                Comment c = new Comment();
                c.setCodComment(r.getCodComment());
                c.setDescription(r.getDescription());
                c.setSelected(true);
                comentarios.add(c);
            }
        }
    }
    
}
