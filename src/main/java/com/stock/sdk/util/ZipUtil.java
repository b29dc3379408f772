/*
 * Inflates a complete zlib-wrapped byte array into a new array in one call. When the data is
 * corrupt or cut short, it prints the error and returns an empty array instead of throwing.
 */
package com.stock.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZipUtil { 

	public static byte[] unZipByte(byte[] data) {
        Inflater decompresser = new Inflater();
        decompresser.setInput(data);
        byte[] result = new byte[0];

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1);

        try {
            byte[] buf = new byte[1024];
            while(!decompresser.finished()) {
            	int got = decompresser.inflate(buf);
            	// When inflate yields nothing and wants more input or a dictionary, the data is
            	// truncated or needs a dictionary. Without this throw the loop would spin forever.
            	if(got == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
            		throw new DataFormatException("Incomplete compressed data");
            	}
                outputStream.write(buf, 0, got);
            }
            result = outputStream.toByteArray();

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
            // end() frees the Inflater's native memory on every path, including failures.
            decompresser.end();
        }
        return result;
    }
}
