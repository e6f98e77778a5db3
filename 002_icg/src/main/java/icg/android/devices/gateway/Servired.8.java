/*
 * Parses XML transaction responses and reports which payment-gateway features this implementation
 * offers. The nested SAX handler keeps one boolean flag per known tag. startElement raises the
 * flag, characters stores the text while flags are raised, and endElement lowers the flag again,
 * so extracted values sit in the handler's fields after parsing. The capability methods return
 * fixed answers and hold no state. LoginResponse is a separate holder for a result code, a
 * description and a merchant list.
 */
package icg.android.devices.gateway;

import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.PaymentMethodsByCurrency;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway
{
    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception escapes without a throws
        // clause. The RuntimeException return type lets a caller write "throw rethrow$(e)" so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
   
    /**
     * The handler holds parse state in instance fields and never resets them, so a second parse on
     * the same instance starts with the previous values and appends to the same literal list.
     */
    private static class ResponseHandler extends DefaultHandler
    {
        /**
         * Filled from text inside Moneda. characters checks this branch first, so text inside
         * Moneda never reaches any other field.
         */
        private String currencyISO;
        private boolean moneda;
        private boolean literals;
        private boolean literal;
        private boolean authPinLiteral;
        private boolean reciboSoloCliente;
        private String authPinLiteralValue;
        private boolean isReciboSoloClienteValue;
        /**
         * Gets one entry for every characters call made while both Literales and Literal are open,
         * in document order.
         */
        private final List<String> literalsValue;
        /**
         * Each of these boolean flags is true only between the start and end tag of the same name.
         * characters reads them to choose the destination field for the current text.
         */
        private boolean datosDcc;
        private boolean linLitTransaction;
        private boolean linLitDivisa;
        private boolean linMarca;
        private boolean linMarkUp;
        private boolean linLitComision;
        private boolean linLitEntidad;
        private boolean linCambio;
        private boolean linLitInfo;
        private String linLitTransactionValue;
        private String linLitDivisaValue;
        private String linMarcaValue;
        private String linMarkUpValue;
        private String linLitComisionValue;
        private String linLitEntidadValue;
        private String linCambioValue;
        private String linLitInfoValue;
        private boolean contactless;
        private boolean contactlessValue;
        private boolean importeDivisa;
        private String importeDivisaValue;
        private boolean tarjetaComercioRecibo;
        private String tarjetaComercioReciboValue;
        private boolean codigoRespuesta;
        /**
         * Stays 0 when the tag is absent, and is also set to 0 when its text is not a plain
         * integer.
         */
        private int codigoRespuestaValue;
        private boolean importeOriginal;
        private String importeOriginalValue;
        private boolean descuentoImporte;
        private String descuentoImporteValue;

        // Tags of XML response.
        private final String MONEDA = "Moneda";
        private final String LITERALS = "Literales";
        private final String LITERAL = "Literal";
        private final String AUTH_PIN_LITERAL = "AutenticadoPorPin";
        private final String RECIBO_SOLO_CLIENTE = "ReciboSoloCliente";
        private final String DATOS_DCC = "DatosDCC";
        private final String LIN_LIT_TRANSACTION = "linLitTrans";
        private final String LIN_LIT_DIVISA = "linLitDivisa";
        private final String LIN_MARCA = "linMarca";
        private final String LIN_MARK_UP = "linMarkUp";
        private final String LIN_LIT_COMISION = "linLitComision";
        private final String LIN_LIT_ENTIDAD = "linLitEntidad";
        private final String LIN_CAMBIO = "linCambio";
        private final String LIN_LIT_INFCAMBIO = "linLitInfCambio";
        private final String CONTACTLESS = "OperContactLess";
        private final String IMPORTE_DIVISA = "importeDivisa";
        private final String TARJETA_COMERCIO_RECIBO = "TarjetaComercioRecibo";
        private final String CODIGO_RESPUESTA = "CodigoRespuesta";
        private final String IMPORTE_ORIGINAL = "importeOriginal";
        private final String DESCUENTO_IMPORTE = "descuentoImporte";
        
        /**
         * The list is created once here and only ever added to. getLiteralsValue hands out this
         * same instance.
         */
        private ResponseHandler()
        {
            literalsValue = new ArrayList<>();
        }

        /**
         * Each recognised tag raises exactly one flag and unknown tags are ignored. The flags are
         * plain booleans, not counters, so if a tag is nested inside itself, the inner end tag
         * clears the flag while the outer element is still open.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            super.startElement(uri, localName, qName, attributes);
           if (stringAreEquals(qName, MONEDA)) {
                moneda = true;
            } else if (stringAreEquals(qName, LITERALS)) {
                literals = true;
            } else if (stringAreEquals(qName, LITERAL)) {
                literal = true;
            } else if (stringAreEquals(qName, AUTH_PIN_LITERAL)) {
                authPinLiteral = true;                
            }else if (stringAreEquals(qName, RECIBO_SOLO_CLIENTE)) {
                reciboSoloCliente = true;
            }else if (stringAreEquals(qName, DATOS_DCC)) {
                datosDcc = true;
            }else if (stringAreEquals(qName, LIN_LIT_TRANSACTION)) {
                linLitTransaction = true;   
            }else if (stringAreEquals(qName, LIN_LIT_DIVISA)) {
                linLitDivisa = true;
            }else if (stringAreEquals(qName, LIN_MARCA)) {
                linMarca = true;
            }else if (stringAreEquals(qName, LIN_MARK_UP)) {
                linMarkUp = true;
            }else if (stringAreEquals(qName, LIN_LIT_COMISION)) {
                linLitComision = true;
            }else if (stringAreEquals(qName, LIN_LIT_ENTIDAD)) {
                linLitEntidad = true;
            }else if (stringAreEquals(qName, LIN_CAMBIO)) {
                linCambio = true;
            }else if (stringAreEquals(qName, LIN_LIT_INFCAMBIO)) {
                linLitInfo = true; 
            } else if (stringAreEquals(qName, CONTACTLESS)) {
                contactless = true; 
            }else if (stringAreEquals(qName, IMPORTE_DIVISA)) {
                importeDivisa = true; 
            }else if (stringAreEquals(qName, TARJETA_COMERCIO_RECIBO)) {
                tarjetaComercioRecibo = true; 
            }else if (stringAreEquals(qName, CODIGO_RESPUESTA)) {
                codigoRespuesta = true;
            }else if (stringAreEquals(qName, IMPORTE_ORIGINAL)) {
                importeOriginal = true;
            }else if (stringAreEquals(qName, DESCUENTO_IMPORTE)) {
                descuentoImporte = true;
            }
        }

        /**
         * The else-if order decides which field gets the text when several flags are up. Moneda
         * wins over everything, and Literales wins over the tags checked after it. So
         * importeOriginal and descuentoImporte are only captured inside Literales, while
         * OperContactLess, importeDivisa, TarjetaComercioRecibo, CodigoRespuesta and
         * ReciboSoloCliente are only captured outside it. For example, with Literales, DatosDCC
         * and linCambio all open, the text "1.25" is stored in linCambioValue.
         */
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            super.characters(ch, start, length);

            // Each setter call replaces the earlier value. If one element's text arrives over
            // several characters calls, only the last piece is kept in that field.
            String value = new String(ch, start, length);
            if (moneda) {
                setCurrencyISO(value);
            } else if (literals) {
                // AutenticadoPorPin is checked before Literal. If both are open, the text goes to
                // authPinLiteralValue and is not added to the list.
                if (authPinLiteral) {
                    setAuthPinLiteralValue(value);
                } else if (literal) {
                    literalsValue.add(value);
                } else if(importeOriginal){
                    setImporteOriginalValue(value);
                } else if(descuentoImporte){
                    setDescuentoImporteValue(value);
                } else if (datosDcc) {
                    if (linLitTransaction) {
                        setLinLitTransactionValue(value);
                    } else if (linLitDivisa) {
                        setLinLitDivisaValue(value);
                    } else if (linMarca) {
                        setLinMarcaValue(value);
                    } else if (linMarkUp) {                        
                        setLinMarkUpValue(value);
                    } else if (linLitComision) {                        
                        setLinLitComisionValue(value);
                    } else if (linLitEntidad) {                        
                        setLinLitEntidadValue(value);
                    } else if (linCambio) {                        
                        setLinCambioValue(value);
                    } else if (linLitInfo) {
                        setLinLitInfoValue(value);
                    }
                }
            } else if (contactless) {
                // Boolean.parseBoolean returns true only for "true" in any letter case. "1", "yes"
                // and surrounding spaces all give false.
                setContactlessValue(Boolean.parseBoolean(value));
            } else if (importeDivisa) {
                setImporteDivisaValue(value);
            } else if (tarjetaComercioRecibo) {
                setTarjetaComercioReciboValue(value);
            } else if (codigoRespuesta) {
                try{
                     // Integer.parseInt does not trim, so "05" gives 5 but " 5" or "A1" throws.
                     // The catch below stores 0, which reads the same as a literal "0".
                     setCodigoRespuestaValue(Integer.parseInt(value));
                }catch(NumberFormatException e){
                     setCodigoRespuestaValue(0);
                }                
            } else if (reciboSoloCliente) {
                setReciboSoloClienteValue(Boolean.parseBoolean(value));
            }
        }

        /**
         * This mirrors startElement, lowering the single flag for the closing tag so later text is
         * no longer routed to that field.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            super.endElement(uri, localName, qName);
            if (stringAreEquals(qName, MONEDA)) {
                moneda = false;
            } else if (stringAreEquals(qName, LITERALS)) {
                literals = false;
            } else if (stringAreEquals(qName, LITERAL)) {
                literal = false;
            } else if (stringAreEquals(qName, AUTH_PIN_LITERAL)) {
                authPinLiteral = false;
            }else if (stringAreEquals(qName, RECIBO_SOLO_CLIENTE)) {
                reciboSoloCliente = false;
            }else if (stringAreEquals(qName, DATOS_DCC)) {
                datosDcc = false;
            }else if (stringAreEquals(qName, LIN_LIT_TRANSACTION)) {
                linLitTransaction = false;   
            }else if (stringAreEquals(qName, LIN_LIT_DIVISA)) {
                linLitDivisa = false;
            }else if (stringAreEquals(qName, LIN_MARCA)) {
                linMarca = false;
            }else if (stringAreEquals(qName, LIN_MARK_UP)) {
                linMarkUp = false;
            }else if (stringAreEquals(qName, LIN_LIT_COMISION)) {
                linLitComision = false;
            }else if (stringAreEquals(qName, LIN_LIT_ENTIDAD)) {
                linLitEntidad = false;
            }else if (stringAreEquals(qName, LIN_CAMBIO)) {
                linCambio = false;
            }else if (stringAreEquals(qName, LIN_LIT_INFCAMBIO)) {
                linLitInfo = false;
            } else if (stringAreEquals(qName, CONTACTLESS)) {
                contactless = false; 
            }else if (stringAreEquals(qName, IMPORTE_DIVISA)) {
                importeDivisa = false;
            }else if (stringAreEquals(qName, TARJETA_COMERCIO_RECIBO)) {
                tarjetaComercioRecibo = false; 
            }else if (stringAreEquals(qName, CODIGO_RESPUESTA)) {
                codigoRespuesta = false;  
            }else if(stringAreEquals(qName,IMPORTE_ORIGINAL)){
                importeOriginal = false;
            }else if(stringAreEquals(qName,DESCUENTO_IMPORTE)){
                descuentoImporte = false;
            }
        }

        /**
         * This assumes the parser reports qName; a null qName would throw NullPointerException
         * here.
         */
        private boolean stringAreEquals(String value, String tagValue)
        {
            return value.equalsIgnoreCase(tagValue);
        }

        public void setCurrencyISO(String currencyISO)
        {
            this.currencyISO = currencyISO;
        }

        /**
         * Returns null when no Moneda text was seen, unlike the lin* getters, which map null to an
         * empty string.
         */
        public String getCurrencyISO()
        {
            return currencyISO;
        }

        public void setAuthPinLiteralValue(String authPinLiteralValue)
        {
            this.authPinLiteralValue = authPinLiteralValue;
        }
        
        /**
         * Also returns null when the tag was absent.
         */
        public String getAuthPinLiteralValue()
        {
            return authPinLiteralValue;
        }

        public void setReciboSoloClienteValue(boolean isReciboSoloClienteValue)
        {
            this.isReciboSoloClienteValue = isReciboSoloClienteValue;
        }
        
        /**
         * Returns false both when the tag is missing and when its text is not "true".
         */
        public boolean isReciboSoloClienteValue()
        {
            return this.isReciboSoloClienteValue;
        }
        
        /**
         * Returns the live internal list, so changes made by a caller alter the handler's own
         * data.
         */
        public List<String> getLiteralsValue()
        {
            return literalsValue;
        }        
        
        public void setLinLitTransactionValue(String linLitTransactionValue)
        {
            this.linLitTransactionValue = linLitTransactionValue;
        }
        
        /**
         * A missing tag reads as "" rather than null, so callers can use the result without a null
         * check. The other String getters below follow the same rule, apart from getCurrencyISO
         * and getAuthPinLiteralValue.
         */
        public String getLinLitTransactionValue()
        {
            return this.linLitTransactionValue==null?"":this.linLitTransactionValue;
        }        
        //linLitDivisa
        public void setLinLitDivisaValue(String linLitDivisaValue)
        {
            this.linLitDivisaValue = linLitDivisaValue;
        }
        
        public String getLinLitDivisaValue()
        {
            return this.linLitDivisaValue==null?"":this.linLitDivisaValue;
        }
        //linMarca
        public void setLinMarcaValue(String linMarcaValue)
        {
            this.linMarcaValue = linMarcaValue;
        }
        
        public String getLinMarcaValue()
        {
            return this.linMarcaValue==null?"":this.linMarcaValue;
        }
        //linMarkUp
        public void setLinMarkUpValue(String linMarkUpValue)
        {
            this.linMarkUpValue = linMarkUpValue;
        }
        
        public String getLinMarkUpValue()
        {
            return this.linMarkUpValue==null?"":this.linMarkUpValue;
        }
        //linLitComision
        public void setLinLitComisionValue(String linLitComisionValue)
        {
            this.linLitComisionValue = linLitComisionValue;
        }
        
        public String getLinLitComisionValue()
        {
            return this.linLitComisionValue==null?"":this.linLitComisionValue;
        }
        //linLitEntidad
        public void setLinLitEntidadValue(String linLitEntidadValue)
        {
            this.linLitEntidadValue = linLitEntidadValue;
        }
        
        public String getLinLitEntidadValue()
        {
            return this.linLitEntidadValue==null?"":this.linLitEntidadValue;
        }
        //linCambio
        public void setLinCambioValue(String linCambioValue)
        {
            this.linCambioValue = linCambioValue;
        }
        
        public String getLinCambioValue()
        {
            return this.linCambioValue==null?"":this.linCambioValue;
        }
        //linLitInfoValue
         public void setLinLitInfoValue(String linLitInfoValue)
        {
            this.linLitInfoValue = linLitInfoValue;
        }
        
        public String getLinLitInfoValue()
        {
            return this.linLitInfoValue==null?"":this.linLitInfoValue;
        }
        
        /*
        +INICIO GETTER & SETTER
        */
        public void setContactlessValue(boolean contactlessValue){
            this.contactlessValue = contactlessValue;
        }
        
        public boolean isContactlessValue(){
            return this.contactlessValue;
        }
        
        public void setImporteDivisaValue(String importeDivisaValue){
            this.importeDivisaValue = importeDivisaValue;
        }
        
        /**
         * Only set from text outside Literales, because characters routes text inside Literales
         * elsewhere first.
         */
        public String getImporteDivisaValue(){
            return this.importeDivisaValue==null?"":this.importeDivisaValue;
        }
        
        public void setTarjetaComercioReciboValue(String tarjetaComercioReciboValue){
            this.tarjetaComercioReciboValue = tarjetaComercioReciboValue;
        }
        
        public String getTarjetaComercioReciboValue(){
            return this.tarjetaComercioReciboValue==null?"":this.tarjetaComercioReciboValue;
        }
        
        public void setCodigoRespuestaValue(int codigoRespuestaValue){
            this.codigoRespuestaValue = codigoRespuestaValue;
        }
        
        /**
         * Zero means either that the code was 0, that the tag was missing, or that its text failed
         * to parse as an integer.
         */
        public int getCodigoRespuestaValue(){
            return this.codigoRespuestaValue;
        }
        
        public void setImporteOriginalValue(String importeOriginalValue){
            this.importeOriginalValue = importeOriginalValue;
        }
        
        /**
         * Only set from text inside Literales; elsewhere the tag's text is ignored.
         */
        public String getImporteOriginalValue(){
            return this.importeOriginalValue==null?"":this.importeOriginalValue;
        }
        
        public void setDescuentoImporteValue(String descuentoImporteValue){
            this.descuentoImporteValue = descuentoImporteValue;
        }
        
        public String getDescuentoImporteValue(){
            return this.descuentoImporteValue==null?"":this.descuentoImporteValue;
        }
        /*
        FIN GETTER & SETTER
        */
    }
    
   
    /**
     * These are empty because managesCardInput reports false.
     */
    @Override
    public void startCardReading() {
    }

    @Override
    public void stopCardReading() {
    }

    /**
     * Together with supportsManualCardInput and needExternalCardInput, this reports that this
     * gateway takes no part in card input.
     */
    @Override
    public boolean managesCardInput() {
        return false;
    }

    @Override
    public boolean supportsManualCardInput() {
        return false;
    }

    @Override
    public boolean needExternalCardInput() {
        return false;
    }
    
    @Override
    public boolean needSpecialPaymentMethodsSelection() {
        return false;
    }
    
	/**
	 * Returns null, which matches needSpecialPaymentMethodsSelection returning false.
	 */
	@Override
	public PaymentMethodsByCurrency getSpecialPaymentMethods() {
		return null;
	}
    
    @Override
    public boolean supportsTipAdjustment() {
    	return false;
    }
    
    @Override
    public boolean supportsBatchClose() {
    	return false;
    }
    
    @Override
    public boolean supportsReversion() {
        return false;
    }
    
    /**
     * Partial refunds and transaction search are the only optional features reported as supported.
     * Tip adjustment, batch close and reversion report false.
     */
    @Override
    public boolean supportsPartialRefund() {
        return true;
    }
    
    @Override
    public boolean supportsSearchTransaction() {
    	return true;
    }
    
	/**
	 * A plain mutable holder with no validation. code defaults to 0, and desc and merchantData
	 * stay null until their setters are called.
	 */
	public static class LoginResponse
	{
		private int code;
		private String desc;
		private List<RedCLSMerchantData> merchantData;
		
		public int getCode() 
		{
			return code;
		}
		
		public void setCode(int code) 
		{
			this.code = code;
		}
		
		/**
		 * Returns the stored reference itself, or null if setMerchantList was never called.
		 */
		public List<RedCLSMerchantData> getMerchantList() 
		{
			return merchantData;
		}
		
		public void setMerchantList(List<RedCLSMerchantData> merchantData) 
		{
			this.merchantData = merchantData;
		}
		
		public void setDesc(String desc)
		{
			this.desc = desc;
		}
		
		public String getDesc()
		{
			return this.desc;
		}
	}
}
