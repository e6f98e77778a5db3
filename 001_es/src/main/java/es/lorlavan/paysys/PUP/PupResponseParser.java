/*
 * Turns PUP response messages (byte arrays) into key/value lists and returns what the inherited
 * generarXml builds from them. Each public static method walks one response layout from byte 0
 * with an Indices window (first and last index, inclusive), starting on bytes 0–3. avanzarIndices
 * moves the window, and its count is the width of the field read next. At each stop,
 * RedCLSPupUtils.recuperaStringPosiciones reads the window as a string, and the method appends a
 * key and that value to two parallel lists. Length-prefixed fields parse a numeric window to size
 * the next advance, and trailing fields are read only when msg.length shows enough bytes remain.
 */
package es.lorlavan.paysys.PUP;

import java.util.ArrayList;

/**
 * Splits fixed-layout PUP response messages into named fields.
 */
class PupResponseParser extends RedCLSPupV15ResponseProcessor {

    /**
     * Reads a layout made only of fixed-width fields, with no length prefixes or optional parts.
     * The widths are 4,4,3,11,2,2,8,6,8, so id takes bytes 0–3, longitud 4–7, numeroserie 11–21
     * and mac1 40–47, and the message must hold at least 48 bytes.
     */
    public static String parseNumeroSerieCajon(byte[] msg) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // The window starts on bytes 0–3, the 4-byte id, as in every method here, and from then on
        // each advance replaces it with the next field.
        RedCLSPupV14TratamientoRespuesta.Indices indices = new RedCLSPupV14TratamientoRespuesta.Indices(0, 3);
        keys.add("id");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // The count given here is the width of longitud, not an offset, so changing one width
        // shifts every field after it.
        avanzarIndices(indices, 4);
        keys.add("longitud");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 3);
        keys.add("indicadorproceso");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 11);
        keys.add("numeroserie");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 2);
        keys.add("fabricante");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 2);
        keys.add("cajon");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 8);
        keys.add("rn2");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 6);
        keys.add("vcc");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 8);
        keys.add("mac1");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // Keys and values are appended in lockstep, so index i of one list always pairs with index
        // i of the other when both go to generarXml.
        return generarXml(keys, values);
    }

    /**
     * Reads another all-fixed layout of 15 fields totalling 62 bytes. For example, numserie takes
     * bytes 8–18, buffer 19–26, nombresoft 44–51 and numcajon 60–61.
     */
    public static String parseDatosParametros(byte[] msg) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        RedCLSPupV14TratamientoRespuesta.Indices indices = new RedCLSPupV14TratamientoRespuesta.Indices(0, 3);
        keys.add("id");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("longitud");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // The 11-byte width of numserie follows a 4-byte longitud; the three 3-byte fields after
        // buffer (clavepublica, clavepista, versionparam) take bytes 27–35.
        avanzarIndices(indices, 11);
        keys.add("numserie");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 8);
        keys.add("buffer");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 3);
        keys.add("clavepublica");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 3);
        keys.add("clavepista");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 3);
        keys.add("versionparam");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 2);
        keys.add("fabricante");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 2);
        keys.add("modelo");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // funcionalidades is 4 bytes wide (40–43), and nombresoft takes the 8 bytes after it.
        avanzarIndices(indices, 4);
        keys.add("funcionalidades");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 8);
        keys.add("nombresoft");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("versionsoft");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 2);
        keys.add("versionpup");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 2);
        keys.add("cajones");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 2);
        keys.add("numcajon");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        return generarXml(keys, values);
    }

    /**
     * Reads a header of fixed fields, then three length-prefixed fields (bin, pista1, pista2), a
     * fixed numerocifrado, and a tail of optional fields. Each optional field is read only when
     * msg.length shows enough bytes remain.
     */
    public static String parseRespuestaPistas(byte[] msg) {
        System.out.println("Converted msg 10: " + msg.length);
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        RedCLSPupV14TratamientoRespuesta.Indices indices = new RedCLSPupV14TratamientoRespuesta.Indices(0, 3);
        keys.add("id");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("longitud");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // Four 1-byte flags follow longitud, so lbin lands on bytes 12–13.
        avanzarIndices(indices, 1);
        keys.add("flagcontrol");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("ultimointentochip");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("tarjetacaducada");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("contactless");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 2);
        keys.add("lbin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // The same 2-byte window is stored as the raw lbin string and also parsed as the width of
        // bin. With lbin "06", bin takes bytes 14–19, codigoservicio 20–22, cifrado 23, idclave 24
        // and lpista1 25–28. A non-numeric prefix throws NumberFormatException out of this method,
        // because only the last length parse is inside a try.
        int length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, length);
        keys.add("bin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 3);
        keys.add("codigoservicio");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("cifrado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("idclave");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("lpista1");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // lpista1 is a 4-digit length, so "0037" parses to 37 and pista1 takes the next 37 bytes;
        // lpista2 and pista2 repeat the pattern right after it.
        length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, length);
        keys.add("pista1");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("lpista2");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, length);
        keys.add("pista2");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // numerocifrado is the last field read unconditionally; everything after it depends on the
        // message length.
        avanzarIndices(indices, 6);
        keys.add("numerocifrado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // Because the last index is inclusive, msg.length - getUltima() - 1 bytes remain, so this
        // test means at least 16 more bytes. For example, with length 120 and ultima 103, 16
        // remain and 120 > 119 passes.
        if ((msg.length > indices.getUltima() + 16)) {
            avanzarIndices(indices, 16);
            keys.add("bloquepincifrado");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            // Each inner field is tested and read on its own. When one is skipped the window does
            // not move, so the next test and read start from the same position.
            if ((msg.length > indices.getUltima() + 2)) {
                avanzarIndices(indices, 2);
                keys.add("zonaclavepin");
                values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            }
            if ((msg.length > indices.getUltima() + 12)) {
                avanzarIndices(indices, 12);
                keys.add("autenticaciontitular");
                values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            }
            if ((msg.length > indices.getUltima() + 2)) {
                avanzarIndices(indices, 2);
                keys.add("aceptacionmoviles");
                values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            }
            if ((msg.length > indices.getUltima() + 1)) {
                avanzarIndices(indices, 1);
                keys.add("digitospin");
                values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            }
            if ((msg.length > indices.getUltima() + 2)) {
                avanzarIndices(indices, 2);
                keys.add("cajonpinpad");
                values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            }
            // One byte is stepped over without being recorded, and the window then lands on a
            // 2-byte length. These two advances happen even when some optional fields above were
            // skipped.
            avanzarIndices(indices, 1);
            avanzarIndices(indices, 2);
            // The first test skips the proprietary block when the 2-byte length window already
            // ends on the message's last byte, so nothing could follow it; tieneBytesRestantes is
            // the second gate.
            if ((indices.getUltima() + 1 != msg.length) && tieneBytesRestantes(msg, indices)) {
                keys.add("ldatospropietarios");
                values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));

                // If the length is not numeric, the stack trace is printed and parsing goes on to
                // generarXml. In that case ldatospropietarios stays in the lists with no
                // datospropietarios after it.
                try {
                    length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
                    avanzarIndices(indices, length);
                    keys.add("datospropietarios");
                    values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
                    avanzarIndices(indices, msg.length - indices.getUltima() - 1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return generarXml(keys, values);
    }

    /**
     * Reads a chip-card response: the same 12-byte header shape as parseRespuestaPistas, with a
     * different meaning per flag, then a length-prefixed bin. After that come fixed fields, a
     * single length-prefixed pista2, and mandatory 6-byte and 14-byte fields. An optional
     * proprietary block closes the message.
     */
    public static String parseRespuestaChip(byte[] msg) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        RedCLSPupV14TratamientoRespuesta.Indices indices = new RedCLSPupV14TratamientoRespuesta.Indices(0, 3);
        keys.add("id");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("longitud");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("flagcontrol");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("chip");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("caducada");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("tipotarjeta");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 2);
        keys.add("lbin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // With lbin "10", bin takes bytes 14–23 and codigoservicio 24–26. A non-numeric lbin
        // throws NumberFormatException to the caller.
        int length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, length);
        keys.add("bin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 3);
        keys.add("codigoservicio");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("cifrado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("idclave");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // There is no track-1 pair here; the 4-digit lpista2 directly sets the width of pista2.
        avanzarIndices(indices, 4);
        keys.add("lpista2");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, length);
        keys.add("pista2");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 6);
        keys.add("numeroaleatoriocifrado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // AID is a fixed 14-byte field and, unlike the trailing fields of parseRespuestaPistas, is
        // read without a length check.
        avanzarIndices(indices, 14);
        keys.add("AID");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // One byte is stepped over unrecorded, then the window sits on the 2-byte length of the
        // proprietary block.
        avanzarIndices(indices, 1);
        avanzarIndices(indices, 2);
        // The only gate here is tieneBytesRestantes. The length parse below is not guarded, so a
        // non-numeric value throws out of the method.
        if (tieneBytesRestantes(msg, indices)) {
            keys.add("ldatospropietarios");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            avanzarIndices(indices, length);
            keys.add("datospropietarios");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            avanzarIndices(indices, msg.length - indices.getUltima() - 1);
        }

        return generarXml(keys, values);
    }

    /**
     * Reads a card-number response: a short header, then length-prefixed bin and numerotarjeta,
     * then fixed caducidad, cvc2cvv2 and numeroaleatoriocifrado. Two optional blocks follow, each
     * with its own length: proprietary data, then encrypted card data.
     */
    public static String parseRespuestaNumeroTarjeta(byte[] msg) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        RedCLSPupV14TratamientoRespuesta.Indices indices = new RedCLSPupV14TratamientoRespuesta.Indices(0, 3);
        keys.add("id");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("longitud");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("flagcontrol");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("ultimointentochip");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // Only two 1-byte flags precede lbin here, so it takes bytes 10–11 rather than 12–13.
        avanzarIndices(indices, 2);
        keys.add("lbin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        int length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, length);
        keys.add("bin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("cifradotarjeta");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("idclave");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("lnumt");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // With lnumt "0016", numerotarjeta takes 16 bytes, then caducidad 4 and cvc2cvv2 5.
        length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, length);
        keys.add("numerotarjeta");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("caducidad");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 5);
        keys.add("cvc2cvv2");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 6);
        keys.add("numeroaleatoriocifrado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // This skip and 2-byte length position the first optional block. If tieneBytesRestantes
        // fails, the window stays on that length field.
        avanzarIndices(indices, 1);
        avanzarIndices(indices, 2);
        if (tieneBytesRestantes(msg, indices)) {
            keys.add("ldatospropietarios");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            avanzarIndices(indices, length);
            keys.add("datospropietarios");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        }

        // This second skip-and-length runs whether or not the first block was read. It starts from
        // the end of datospropietarios when that block was taken, and from the unused length
        // window when it was not.
        avanzarIndices(indices, 1);
        avanzarIndices(indices, 2);
        // The encrypted card data has its own 2-byte length; a non-numeric value throws
        // NumberFormatException from here.
        if (tieneBytesRestantes(msg, indices)) {
            keys.add("ldatostarjeta");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            avanzarIndices(indices, length);
            keys.add("datostarjetacifrados");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            avanzarIndices(indices, msg.length - indices.getUltima() - 1);
        }

        return generarXml(keys, values);
    }

    /**
     * Reads a response whose bin and peta are optional by length: a zero prefix adds no value key
     * and does not move the window. After fixed estado and codigosaccion fields, the trailing
     * fields are each read only if msg.length shows room for them.
     */
    public static String parseRespuesta10(byte[] msg) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        RedCLSPupV14TratamientoRespuesta.Indices indices = new RedCLSPupV14TratamientoRespuesta.Indices(0, 3);
        keys.add("id");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("longitud");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // Only one 1-byte flag (contactless) follows longitud, so lbin takes bytes 9–10.
        avanzarIndices(indices, 1);
        keys.add("contactless");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 2);
        keys.add("lbin");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        int length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // With lbin "00", no bin key is added and codigoservicio is read from bytes 11–13, right
        // after lbin. With "08", bin takes 11–18 and codigoservicio 19–21.
        if ((length > 0)) {
            avanzarIndices(indices, length);
            keys.add("bin");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        }

        avanzarIndices(indices, 3);
        keys.add("codigoservicio");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("cifrado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 1);
        keys.add("idclave");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        avanzarIndices(indices, 4);
        keys.add("lpeta");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // The same zero-length rule applies to peta: with lpeta "0000", estado follows lpeta
        // directly.
        if ((length > 0)) {
            avanzarIndices(indices, length);
            keys.add("peta");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        }

        avanzarIndices(indices, 4);
        keys.add("estado");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // codigosaccion is a fixed 30-byte field read without a length check, so shorter messages
        // cannot reach the optional fields.
        avanzarIndices(indices, 30);
        keys.add("codigosaccion");
        values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        // The check means at least 6 more bytes remain after the current window, since the last
        // index is inclusive.
        if ((msg.length > indices.getUltima() + 6)) {
            avanzarIndices(indices, 6);
            keys.add("numerocifrado");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        }

        // A single test of 16 remaining bytes gates two reads, bloquepincifrado and then a 2-byte
        // zonaclavepin.
        if ((msg.length > indices.getUltima() + 16)) {
            avanzarIndices(indices, 16);
            keys.add("bloquepincifrado");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            avanzarIndices(indices, 2);
            keys.add("zonaclavepin");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        }

        if ((msg.length > indices.getUltima() + 1)) {
            avanzarIndices(indices, 1);
            keys.add("digitospin");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        }

        if ((msg.length > indices.getUltima() + 2)) {
            avanzarIndices(indices, 2);
            keys.add("cajonpinpad");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
        }

        // At least 3 bytes must remain: one is stepped over and two hold the proprietary data
        // length. The length parse is unguarded, so a non-numeric value throws out of the method.
        if ((msg.length > indices.getUltima() + 3)) {
            avanzarIndices(indices, 1);
            avanzarIndices(indices, 2);
            keys.add("ldatospropietarios");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            length = Integer.parseInt(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            avanzarIndices(indices, length);
            keys.add("datospropietarios");
            values.add(RedCLSPupUtils.recuperaStringPosiciones(msg, indices.getPrimera(), indices.getUltima()));
            avanzarIndices(indices, msg.length - indices.getUltima() - 1);
        }

        return generarXml(keys, values);
    }
}
