/*
 * Carries data for one room: IdHabitacion, Regimen, Credito, Ocupantes, guest Nombre, DNI,
 * Direccion, Poblacion, Pais, ConceptoTraspaso and Estado. It has no constructor or logic, so
 * every value is only what callers set, and the getters return it unchanged.
 */
package icg.telecomanda.bussiness.entities;

public class HotelExternRoom extends BaseEntity {

	private static final long serialVersionUID = -7884743952917089479L;
	
	/**
	 * With no constructor, ints start at 0 and Credito at false, so a 0 IdHabitacion cannot be
	 * told apart from one never set.
	 */
	private int IdHabitacion;
	/**
	 * Like the other String fields, it stays null until its setter runs, unlike Hotel, whose name
	 * starts as "".
	 */
	private String Regimen;
	private boolean Credito;
	private int Ocupantes;
	private String Nombre;   
	private String DNI;
	private String Direccion;
	private String Poblacion;
	private String Pais;
	private String ConceptoTraspaso;
	private int Estado;
	
	public int getIdHabitacion() {
		return IdHabitacion;
	}
	
	public void setIdHabitacion(int idHabitacion) {
		IdHabitacion = idHabitacion;
	}

	public String getRegimen() {
		return Regimen;
	}

	public void setRegimen(String regimen) {
		Regimen = regimen;
	}

	public boolean isCredito() {
		return Credito;
	}

	public void setCredito(boolean credito) {
		Credito = credito;
	}

	public int getOcupantes() {
		return Ocupantes;
	}

	public void setOcupantes(int ocupantes) {
		Ocupantes = ocupantes;
	}

	public String getNombre() {
		return Nombre;
	}

	public void setNombre(String nombre) {
		Nombre = nombre;
	}

	public String getDNI() {
		return DNI;
	}

	public void setDNI(String dNI) {
		DNI = dNI;
	}

	public String getDireccion() {
		return Direccion;
	}

	public void setDireccion(String direccion) {
		Direccion = direccion;
	}

	public String getPoblacion() {
		return Poblacion;
	}

	public void setPoblacion(String poblacion) {
		Poblacion = poblacion;
	}

	public String getPais() {
		return Pais;
	}

	public void setPais(String pais) {
		Pais = pais;
	}

	public String getConceptoTraspaso() {
		return ConceptoTraspaso;
	}

	public void setConceptoTraspaso(String conceptoTraspaso) {
		ConceptoTraspaso = conceptoTraspaso;
	}

	public int getEstado() {
		return Estado;
	}

	public void setEstado(int estado) {
		Estado = estado;
	}
}
