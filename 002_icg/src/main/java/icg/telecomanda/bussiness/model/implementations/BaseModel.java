package icg.telecomanda.bussiness.model.implementations;

import icg.telecomanda.bussiness.model.interfaces.IBaseModel;

/**
 * Clase que define las propiedades de un Modelo.
 * Para definir las propiedades de un modelo crear una interfaz y heredar de esta clase.
 * A su vez se deberá implementar la clase que define el Modelo. */

public class BaseModel implements IBaseModel {
}
