/*
 * Requests a ranked page of quotes from Constants.server1 on port 9010 and returns them as
 * QuoteModel objects. sendReqQuote writes an 80-byte request carrying the start position and
 * count, then reads a 16-byte header and a compressed package through readBody. It inflates the
 * payload with unZipByte and hands the inflated records, minus a 16-byte prefix, to setStockQuote.
 * Unlike ReqRankList, every reply with a non-zero first word goes through the compressed path; a
 * zero first word returns null.
 */
package com.zentavan.soft.stock.net;

import com.stock.sdk.model.QuoteModel;
import com.zentavan.soft.stock.util.Constants;
import com.zentavan.soft.stock.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.Inflater;

/*
 * 请求上证排行列表
 */

public class ReqSHRankList
{

	/**
	 * Asks for 30 entries starting at position 1; the list is discarded and errors are only
	 * printed.
	 */
	public static void main(String[] args)
	{
		try {
			sendReqQuote(1,30);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * position and size are written as given, with no range check. Returns null when the header's
	 * first word is 0; malformed sizes throw IOException, a stalled read throws
	 * SocketTimeoutException after 3 seconds, and the finally block closes the socket on every
	 * path.
	 */
	public static ArrayList<QuoteModel> sendReqQuote(int position, int size) throws UnknownHostException, IOException
	{	
		ArrayList<QuoteModel> list = null;
		byte[] sendData = new byte[80];
		byte[] receiveData = new byte[16];
		byte[] id = Tools.int2bytes(1000, 0);//标识符
		byte[] type = Tools.int2bytes(104, 0);//类型
		sendData[0] = id[0];
		sendData[1] = id[1];
		sendData[2] = id[2];
		sendData[3] = id[3];
		sendData[5] = type[0];
		sendData[6] = type[1];
		sendData[7] = type[2];
		sendData[8] = type[3];
		// Byte 15 is set to 1, while bytes 4, 9-14 and 32-79 are never written and stay zero.
		sendData[15] = 1; //参数格式标志位
		
		byte[] positionBytes = Tools.int2bytes(position, 0);  //请求起始位置
		sendData[16] = positionBytes[0];
		sendData[17] = positionBytes[1];
		sendData[18] = positionBytes[2];
		sendData[19] = positionBytes[3];
		
		byte[] sizeBytes = Tools.int2bytes(size, 0);  //请求数量
		sendData[20] = sizeBytes[0];
		sendData[21] = sizeBytes[1];
		sendData[22] = sizeBytes[2];
		sendData[23] = sizeBytes[3];
		
		// Bytes 24-31 carry the fixed values 14 and 1, encoded the same way as the other words.
		byte[] tt1 = Tools.int2bytes(14, 0);
		sendData[24] = tt1[0];
		sendData[25] = tt1[1];
		sendData[26] = tt1[2];
		sendData[27] = tt1[3];
		
		byte[] tt2 = Tools.int2bytes(1, 0);     //0x0001
		sendData[28] = tt2[0];
		sendData[29] = tt2[1];
		sendData[30] = tt2[2];
		sendData[31] = tt2[3];
		
		Socket s = new Socket(Constants.server1, 9010);
		try {
		s.setSoTimeout(3000);
		OutputStream os = s.getOutputStream();
		os.write(sendData);
		InputStream is = s.getInputStream();
		os.flush();
		// Header words: flag at 0, package size at 4.
		receiveData = readBody(is, 16);
		byte[] intBytes = new byte[4];
		System.arraycopy(receiveData, 0, intBytes, 0, 4);
		// A zero flag means no data: null is returned before anything else is read.
		if(Tools.bytes2int(intBytes,0) == 0)
			return list;
		
		System.arraycopy(receiveData, 4, intBytes, 0, 4);
		int zipSize = Tools.bytes2int(intBytes, 0);
		// The package must hold at least its 12-byte prefix: two 2-byte fields, compressed length
		// at 4, uncompressed length at 8, data from 12 on.
		if(zipSize < 12)
			throw new IOException("invalid package size: " + zipSize);
		byte[] receiveData2 = readBody(is, zipSize);
		System.arraycopy(receiveData, 8, intBytes, 0, 4);
		System.arraycopy(receiveData, 12, intBytes, 0, 4);
		//在这里处理解压缩这些数据并且处理实时行情的数据。
		
		int offset = 0;					//	一个一个索引位置
		byte[] shortBytes = new byte[4];					
		System.arraycopy(receiveData2, offset, shortBytes, 0, 2);			
		offset += 2;	
		System.arraycopy(receiveData2, offset, shortBytes, 0, 2);							
		offset += 2;		
		byte[] lengthBytes = new byte[4];							
		System.arraycopy(receiveData2, offset, lengthBytes, 0, 4);							
		//	压缩长度
		int zipLength = Tools.bytes2int(lengthBytes, 1);						
		offset += 4;		
		// e.g. zipSize 100 allows zipLength up to 88, so the copy from offset 12 stays inside the
		// package.
		if(zipLength < 0 || zipLength > receiveData2.length - 12)
			throw new IOException("invalid compressed length: " + zipLength);
		byte[] ob = new byte[zipLength];							
		System.arraycopy(receiveData2, 12, ob, 0, zipLength);										
		System.arraycopy(receiveData2, offset, lengthBytes, 0, 4);							
		int unZipLength = Tools.bytes2int(lengthBytes, 1);							
		offset += 4;
		// The socket is closed before inflating and parsing; the later close in the finally block
		// then has no further effect.
		os.close();
		s.close();

		//解压服务器传回的数据
		byte[] unzipData = unZipByte(ob);
		// unZipByte returns an empty array after a decode error, which fails this check because
		// unZipLength must be at least 16; e.g. unZipLength 652 passes 636 bytes on, three
		// records.
		if(unZipLength < 16 || unZipLength > unzipData.length)
			throw new IOException("invalid uncompressed length: " + unZipLength);
		byte[] obData = new byte[unZipLength-16];
		System.arraycopy(unzipData, 16, obData, 0, unZipLength-16);	
		list = setStockQuote(obData);

		return list;
		} finally {
			// closing the socket closes its streams too, on every return and exception
			s.close();
		}
	}
	
	/**
	 * Inflates a zlib stream with java.util.zip.Inflater in 1024-byte steps and returns what was
	 * produced. If inflate throws, the error is printed and an empty array is returned. A stream
	 * that stops early or needs a preset dictionary ends the loop, so the bytes produced so far
	 * are returned without any error.
	 */
	public static byte[] unZipByte(byte[] data)
	{
		Inflater decompresser = new Inflater();
		decompresser.setInput(data);  
		byte[] output = new byte[0];
		ByteArrayOutputStream o = new ByteArrayOutputStream(1);   
        try 
        {  
        	byte[] buf = new byte[1024];  
        	while (!decompresser.finished()) { 
        		int i = decompresser.inflate(buf);  
        		// Without this break a truncated stream would loop forever, since inflate keeps
        		// returning 0 while finished() stays false.
        		if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
        			break;
        		}
        		o.write(buf, 0, i);  
        	}  
            output = o.toByteArray(); 
        } catch (Exception e) {  
        	e.printStackTrace();  
        } finally {
           try {  
              o.close();  
            } catch (IOException e) {  
            	e.printStackTrace();  
            }  
           // end() releases the native memory held by the Inflater, and it runs even after an
           // exception.
           decompresser.end();
        }  
        return output;
	}

	/**
	 * Reads exactly size bytes in chunks of at most 1024, never past size; size 0 returns an empty
	 * array, a negative size throws IOException, and end of stream before size bytes throws
	 * EOFException.
	 */
	private static byte[] readBody(InputStream is, int size) throws IOException
	{
		if(size < 0)
			throw new IOException("invalid length: " + size);
		// Initial capacity is capped at 1024 so a large size from the header is not allocated up
		// front.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 1024));
		byte[] buf = new byte[1024];
		while(out.size() < size)
		{
			int n = is.read(buf, 0, Math.min(buf.length, size - out.size()));
			if(n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
	
	/**
	 * Uses the same 212-byte record layout as ReqRankList.setStockQuote, but decodes every
	 * multi-byte number with second argument 0 instead of 1. The record count is b.length/212, so
	 * leftover bytes are ignored and an empty array gives an empty list.
	 */
	public static ArrayList<QuoteModel> setStockQuote(byte[] b) throws UnsupportedEncodingException
	{
		int temp = 0;
		ArrayList<QuoteModel> quotes = new ArrayList<QuoteModel>();

		for(int i = 0;i<b.length/212;i++){
			QuoteModel quote = new QuoteModel();	
			
			byte[] bcode = new byte[6];								
			System.arraycopy(b, temp, bcode, 0, 6);		
			quote.setSymbolCode(Tools.bytes2string(bcode));
			temp += 6;		
			
			byte[] bname = new byte[16];								
			System.arraycopy(b, temp, bname, 0, 16);						
			// The 16-byte name is decoded as GBK, while the code goes through Tools.bytes2string.
			quote.setSymbolName(new String(bname, "gbk").toString());	
			temp += 16;	
			
			quote.setExchange(b[temp]); 
			temp += 1; 
			quote.setType(b[temp]);			
			temp += 1;
			
			byte[] bl = new byte[8];							
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setAmount(Tools.bytes2long(bl, 0));				
			temp += 8;	
			
			System.arraycopy(b, temp, bl, 0, 8);											
			quote.setVolume(Tools.bytes2long(bl, 0));							
			temp += 8;	
			
			byte[] bi = new byte[4];							
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setOpenprice(Tools.bytes2int(bi, 0));							
			temp += 4;			
			
			System.arraycopy(b, temp, bi, 0, 4);								
			quote.setCloseprice(Tools.bytes2int(bi, 0));							
			temp += 4;			
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setHighprice(Tools.bytes2int(bi, 0));						
			temp += 4;							
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setLowprice(Tools.bytes2int(bi, 0));							
			temp += 4;	
			
			System.arraycopy(b, temp, bi, 0, 4);				
			quote.setNewprice(Tools.bytes2int(bi, 0));							
			temp += 4;	
/*********买一到买四*****************/			
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVbuy1(Tools.bytes2long(bl, 0));							
			temp += 8;		
			
			System.arraycopy(b, temp, bl, 0, 8);										
			quote.setVbuy2(Tools.bytes2long(bl, 0));							
			temp += 8;		
			
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVbuy3(Tools.bytes2long(bl, 0));							
			temp += 8;		
			
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVbuy4(Tools.bytes2long(bl, 0));							
			temp += 8;		
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPbuy1(Tools.bytes2int(bi, 0));							
			temp += 4;	
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPbuy2(Tools.bytes2int(bi, 0));							
			temp += 4;		
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPbuy3(Tools.bytes2int(bi, 0));								
			temp += 4;	
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPbuy4(Tools.bytes2int(bi, 0));							
			temp += 4;	

/*********卖一到卖四************************/
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsell1(Tools.bytes2long(bl, 0));							
			temp += 8;	
			
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsell2(Tools.bytes2long(bl, 0));							
			temp += 8;		
			
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsell3(Tools.bytes2long(bl, 0));							
			temp += 8;		
			
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsell4(Tools.bytes2long(bl, 0));							
			temp += 8;		
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPsell1(Tools.bytes2int(bi, 0));							
			temp += 4;		
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPsell2(Tools.bytes2int(bi, 0));							
			temp += 4;	
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPsell3(Tools.bytes2int(bi, 0));							
			temp += 4;		
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPsell4(Tools.bytes2int(bi, 0));								
			temp += 4;	
			
			System.arraycopy(b, temp, bi, 0, 4);							
			// Level five is laid out price first, then volume, unlike levels one to four where all
			// four volumes come before all four prices.
			quote.setPbuy5(Tools.bytes2int(bi, 0));							
			temp += 4;	
			
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVbuy5(Tools.bytes2long(bl, 0));							
			temp += 8;	
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPsell5(Tools.bytes2int(bi, 0));							
			temp += 4;		
			
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsell5(Tools.bytes2long(bl, 0));							
			temp += 8;		
			
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVbuyAll(Tools.bytes2long(bl, 0));							
			temp += 8;		
			
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsellAll(Tools.bytes2long(bl, 0));							
			temp += 8;		
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setReserved1(Tools.bytes2int(bi, 0));							
			temp += 4;		
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setReserved2(Tools.bytes2int(bi, 0));							
			temp += 4;		
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setReserved3(Tools.bytes2int(bi, 0));							
			temp += 4;		
			
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setTime(Tools.bytes2int(bi, 0));							
			temp += 4;		
		
			
			quotes.add(quote);				
		}
		return quotes;
	}

}
