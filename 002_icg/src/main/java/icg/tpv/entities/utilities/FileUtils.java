/*
 * Moves file contents in 1024-byte chunks: it reads a whole file into memory, writes an input
 * stream into a named file, and copies one file onto another. Missing directories and target files
 * are created first, and each output file is overwritten from the start.
 */
package icg.tpv.entities.utilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static byte[] loadFileData(File file) throws FileNotFoundException, IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] readBuffer = new byte[1024];

        // The stream is closed in the finally block even when a read fails. The whole file is held
        // in memory.
        InputStream is = new BufferedInputStream(new FileInputStream(file));

        try {
            int readLen;
            while ((readLen = is.read(readBuffer)) != -1) {
                baos.write(readBuffer, 0, readLen);
            }
        } finally {
            is.close();
        }

        return baos.toByteArray();
    }

    public static byte[] loadFileData(String absolutePath) throws FileNotFoundException, IOException {
        File file = new File(absolutePath);
        return loadFileData(file);
    }

    public static void writeToFile(InputStream input, String filePath, String filename) throws Exception {
        File dir = new File(filePath);
        // The results of mkdirs and createNewFile are not checked. A failure shows up when
        // FileOutputStream opens the file.
        if(!dir.exists()) dir.mkdirs();

        File toSave = new File( filePath, filename );
        if(!toSave.exists()) toSave.createNewFile();

        OutputStream output= null;

        int read;
        byte[] bytes= new byte[1024];

        // Opening the output truncates any existing content. The caller keeps ownership of input,
        // which is not closed here.
        output= new FileOutputStream(toSave);

        try {
            while ((read= input.read(bytes)) != -1)
                output.write(bytes, 0, read);
        } finally {
        	// Flushing before close makes sure every chunk is written, even when a read from input
        	// throws.
        	output.flush();
        	output.close();
        }
    }

    public static void bulkFileData(File srcFile, File dstFile) throws FileNotFoundException, IOException {
        if (!dstFile.exists()) {
            // dstFile must name a parent directory, because getParentFile returns null for a bare
            // file name.
            dstFile.getParentFile().mkdirs();
            dstFile.createNewFile();
        }

        FileInputStream fis = new FileInputStream(srcFile);
        // If this open fails, fis is closed before the exception propagates.
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(dstFile);
        } catch (IOException e) {
            fis.close();
            throw e;
        }
        try {
            int readLen; //number of bytes read
            byte[] readBuffer = new byte[1024]; //buffer to read data

            while ( (readLen = fis.read(readBuffer)) != -1 ) { //while there is anything left to read
                // Only readLen bytes are written, so the final short chunk never carries stale
                // buffer data.
                fos.write(readBuffer, 0, readLen);
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }
}
