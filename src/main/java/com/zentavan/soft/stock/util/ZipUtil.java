/*
 * Inflates zlib-wrapped deflate data in 1 KB steps and returns the whole output; any failure is
 * printed and yields an empty array instead of an exception.
 */
package com.zentavan.soft.stock.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZipUtil {

	/**
	 * 根据对byte[]进行解压缩
	 * */
	public static byte[] unZipByte(byte[] data) {         
		Inflater decompresser=new Inflater(); 
		decompresser.setInput(data); 
		// Stays empty unless the loop completes, so partial output is discarded on error.
		byte[] result=new byte[0];         
		ByteArrayOutputStream o=new ByteArrayOutputStream(1); 
		try{ 
			byte[] buf=new byte[1024]; 

			while(!decompresser.finished()){
				int got=decompresser.inflate(buf); 
				// truncated input or a preset dictionary makes inflate return 0 for ever
				if(got==0&&(decompresser.needsInput()||decompresser.needsDictionary())){
					throw new DataFormatException("Incomplete compressed data");
				}
				o.write(buf,0,got); 
			}
			result = o.toByteArray();
		}catch(Exception e){
			e.printStackTrace();     
		}finally{ 
			try { 
				o.close(); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			} 
			// end frees the Inflater's native memory on every path.
			decompresser.end(); 
		} 
		return result;                 
	}
}
