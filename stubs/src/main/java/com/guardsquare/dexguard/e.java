// Stand-in for the obfuscator's runtime holder class that ResponseValidator reads: only a lock
// object and a loop counter. It holds no table, key or text and decodes nothing.
package com.guardsquare.dexguard;

public class e {
    public static final Object a = new Object();
    public static int d;
}
