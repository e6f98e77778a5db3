package com.pax.poslink;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes key=value entries of one [section] of an ini file. The file is read when the
 * object is made; each write rewrites the whole file, adding the section or the key when missing.
 */
class IniFile {
    private final File m_file;
    private final List<String> m_lines = new ArrayList<String>();
    private String m_section = "";

    public IniFile(String fileName) {
        m_file = new File(fileName);
        if (m_file.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(m_file), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    m_lines.add(line);
                }
            } catch (IOException e) {
                m_lines.clear();
            }
        }
    }

    public void setSection(String section) {
        m_section = section;
    }

    /** The value of key in the current section, or deft when it is not there. */
    public String read(String key, String deft) {
        int index = findKey(key);
        if (index < 0) {
            return deft;
        }
        String line = m_lines.get(index);
        return line.substring(line.indexOf('=') + 1).trim();
    }

    /** The value of key as a number, or deft when it is not there or not a number. */
    public int read(String key, int deft) {
        try {
            return Integer.parseInt(read(key, Integer.toString(deft)));
        } catch (NumberFormatException e) {
            return deft;
        }
    }

    public boolean write(String key, String value) {
        String entry = key + "=" + value;
        int index = findKey(key);
        if (index >= 0) {
            m_lines.set(index, entry);
        } else {
            int section = findSection();
            if (section < 0) {
                m_lines.add("[" + m_section + "]");
                m_lines.add(entry);
            } else {
                m_lines.add(section + 1, entry);
            }
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(m_file), "UTF-8")) {
            for (String line : m_lines) {
                writer.write(line);
                writer.write("\n");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean write(String key, int value) {
        return write(key, Integer.toString(value));
    }

    private int findSection() {
        for (int i = 0; i < m_lines.size(); i++) {
            if (m_lines.get(i).trim().equalsIgnoreCase("[" + m_section + "]")) {
                return i;
            }
        }
        return -1;
    }

    private int findKey(String key) {
        int section = findSection();
        if (section < 0) {
            return -1;
        }
        for (int i = section + 1; i < m_lines.size(); i++) {
            String line = m_lines.get(i).trim();
            if (line.startsWith("[")) {
                break;
            }
            int equals = line.indexOf('=');
            if (equals > 0 && line.substring(0, equals).trim().equalsIgnoreCase(key)) {
                return i;
            }
        }
        return -1;
    }
}
