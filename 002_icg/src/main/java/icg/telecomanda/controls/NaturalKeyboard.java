/*
 * Turns soft-key presses from the inherited numeric keypad into a non-negative integer held as a
 * digit string. The constructor installs its own key listener, which routes each symbol to
 * precessKey. Digits and backspace edit the buffer and fire onValueChangeEvent with the new value,
 * while enter fires onValueEnteredEvent with the current value. Change listeners are added through
 * addOnValueChangeEventListener, and replacing the key listener is refused.
 */
package icg.telecomanda.controls;

import com.google.inject.Inject;

import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;

public class NaturalKeyboard extends NumericKeyboardLineal2{

    private static final int MAX_INTEGER_CHARACTERS = 10;

	/**
	 * Both events are filled in by Guice injection and carry the value from getNatural.
	 */
	@Inject
    private ValueEvent<Integer> onValueChangeEvent;
	@Inject
    private ValueEvent<Integer> onValueEnteredEvent;
    
    private final StringBuffer buffer = new StringBuffer();
    /**
     * Capped at 10 digits, the length of the largest int value.
     */
    private int maxCharacters = MAX_INTEGER_CHARACTERS;

    public NaturalKeyboard(){
        onSoftKeyClickedListener = new OnSoftKeyClickedListener() {
            public void onSoftKeyClicked(char symbol) {
                precessKey(symbol);
            }
        };
    }

    public void clear(){
        buffer.delete(0, buffer.length());
        notifyChange();
    }
    
    /**
     * @return Entero natural que forma la secuencia
     */
    public int getNatural(){
        // An empty buffer reads as 0; parsing drops leading zeros, so "007" gives 7.
        if(buffer.length() <= 0)
            return 0;

        return Integer.parseInt(buffer.toString());
    }
    
    public void addOnValueChangeEventListener(IOnValueEventListener<Integer> listener){
        onValueChangeEvent.addListener(listener);
    }

    @Override
    public void setOnSoftKeyClickedListener(OnSoftKeyClickedListener listener) throws UnsupportedOperationException{
        //setOnSoftKeyClickedListener(OnSoftKeyClickedListener) is not supported in this class.
        // Use addOnValueChangeEventListener(IOnValueEventListener<Integer>) to manage the input
        throw new UnsupportedOperationException();
    }

    /**
     * Establece la cantidad máxima de caracteres que se puede introducir.
     * Cualquier cantidad menor que 0 provocará una execepción. Con cualquier cantidad mayor que el tamaño máximo permitido
     * se asumirá que la máxima cantidad de caracteres es igual al tamaño máximo permitido.
     */
    public void setMaxCharacters(int maxCharacters){

        if(maxCharacters < 0)
            throw new IllegalArgumentException("No negative lenght strings allowed");

        // Zero is accepted and blocks all digits, and values above 10 are clamped. Digits already
        // in the buffer are kept even when they exceed the new limit.
        this.maxCharacters = maxCharacters > MAX_INTEGER_CHARACTERS ? MAX_INTEGER_CHARACTERS: maxCharacters;
    }

    private void precessKey(char symbol){

        if(symbol == '\r'){ //tecla enter
            notifyEnter();
        } else if(symbol == '\t'){ //tecla borrar
            // Backspace on an empty buffer does nothing and fires no event.
            if(buffer.length() <= 0)
            	return;

            buffer.deleteCharAt(buffer.length() - 1);
            notifyChange();
        } else if(symbol >= '0' && symbol <= '9'){
            if(buffer.length() >= maxCharacters)
                return;

            buffer.append(symbol);
            // Only a 10-digit string can exceed int range: "2147483647" parses and is reported,
            // while "2147483648" throws, so the new digit is removed and no change event fires.
            if(buffer.length() >= 10){
            	try{
            		getNatural(); //Puede generarse una excepcion si se excede el maximo valor en los enteros
            		notifyChange();
            	}
            	catch (Exception e) {
            		buffer.deleteCharAt(buffer.length() - 1);
				}
            }else{
                notifyChange();
            }
        } else{
            // Any symbol other than enter, backspace or a digit is rejected with an exception.
            throw new IllegalArgumentException("Invalid key");
        }
    }

    private void notifyChange(){
        onValueChangeEvent.fireEvent(getNatural());
    }

    private void notifyEnter(){
        onValueEnteredEvent.fireEvent(getNatural());
    }
}
