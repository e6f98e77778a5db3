/*
 * Wraps ini access for one file and one section. Each Read or Write opens a new IniFile, applies
 * Section, and delegates the call. Section must be assigned before any call, because it is passed
 * as it stands. A write that reports failure is turned into an exception.
 */
package com.pax.poslink;

class IniFileCli {
    private String m_fileName;
    public String Section;

    public IniFileCli(String fileName)
    {
        m_fileName = fileName;
    }


    public void Write(String key, String strVlaue) throws Exception {
        IniFile ini = new IniFile(m_fileName);
        ini.setSection(Section);
        if (false == ini.write(key, strVlaue)) {
            // The message names the key and value that could not be written.
            throw (new Exception(String.format("Write %s=%s to ini file fail", key, strVlaue)));
        }
    }

    public void Write(String key, int intValue) throws Exception {


        IniFile ini = new IniFile(m_fileName);
        ini.setSection(Section);
        // This is the integer form of the string Write above and follows the same failure rule.
        if (false == ini.write(key, intValue)) {
            throw (new Exception(String.format("Write %s=%d to ini file fail", key, intValue)));
        }
    }

    public String Read(String key, String defaultStrValue) {
        IniFile ini = new IniFile(m_fileName);
        ini.setSection(Section);
        // Returns the default when the key is absent.
        return ini.read(key, defaultStrValue);
    }

    public int Read(String key, int defaultIntValue) {

        IniFile ini = new IniFile(m_fileName);
        ini.setSection(Section);

        return ini.read(key, defaultIntValue);
    }

}
