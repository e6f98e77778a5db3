// Replacement for com.alnolix.pclutilities.SslObject (part of the terminal maker's PCL utilities
// library, which no registry serves): the key store asset name and its password.
package com.alnolix.pclutilities;

public class SslObject {

    private String filename;
    private String password;

    public SslObject(String filename, String password) {
        this.filename = filename;
        this.password = password;
    }

    public String getFilename() {
        return filename;
    }

    public String getPassword() {
        return password;
    }
}
