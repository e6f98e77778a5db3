/*
 * Returns the Regimfact records read from the DAO.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.dao.interfaces.IRegimfactDao;
import icg.telecomanda.bussiness.entities.Regimfact;
import icg.telecomanda.bussiness.model.interfaces.IRegimfactModel;

import java.util.List;

public class RegimfactModel extends BaseModel implements IRegimfactModel {

    @Inject
    private IRegimfactDao regimfactdao;

    @Override
    public List<Regimfact> getRegimfact() throws Exception {
        // Every call passes this instance to InjectorAccess.inject first, and the DAO read always
        // comes after it.
        InjectorAccess.inject(this);
        return regimfactdao.getRegimfact();
    }

}
