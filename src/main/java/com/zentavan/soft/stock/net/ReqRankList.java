/*
 * Sends one 80-byte request to port 9010 of a given server, reads a 16-byte reply header, then
 * either parses an uncompressed body or unpacks a compressed package and parses what it inflates
 * to, returning the records as a list of QuoteModel. setReqHead does the socket exchange and
 * passes raw record bytes to setStockQuote, which cuts them into fixed 212-byte records. readBody
 * is the only place bytes are pulled off the stream. A reply whose first header word is zero, or
 * whose length word equals 16, yields null rather than an empty list, so callers must check for
 * null.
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

public class ReqRankList
{
	/**
	 * Builds a zero-filled request buffer holding the code string's bytes and sends it to
	 * Constants.server1; the returned list is discarded and I/O errors are only printed.
	 */
	public static void main(String[] args)
	{
		String codes = "H600199H600519H600000Z300104";
		byte[] bytes = Tools.string2bytes(codes);
		try {
			// Sized at 80 because setReqHead reads indices up to 69; positions past the string
			// stay zero, and a string encoding to more than 80 bytes would throw
			// ArrayIndexOutOfBoundsException in the copy loop.
			byte[] exs = new byte[80];
			for(int i=0;i < bytes.length ; i++)
			{
				exs[i] = bytes[i];
			}	
			setReqHead(exs, Constants.server1);
		}catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lays out the request, exchanges it over a fresh socket and returns the parsed quotes, or
	 * null when the header's first word is 0 or its length word is exactly 16. codes must hold at
	 * least 70 bytes, or building the buffer throws ArrayIndexOutOfBoundsException. Malformed
	 * sizes raise IOException, a stalled read raises SocketTimeoutException after 3 seconds, and
	 * the finally block closes the socket on every path.
	 */
	public static ArrayList<QuoteModel>  setReqHead(byte[] codes, String server) throws UnknownHostException, IOException
	{		
		ArrayList<QuoteModel> list = null;
		// Bytes 4 and 9 are never written and stay zero.
		byte[] send = new byte[80];
		byte[] id = Tools.int2bytes(1000, 0);//标识符
		send[0] = id[0];
		send[1] = id[1];
		send[2] = id[2];
		send[3] = id[3];

		byte[] type = Tools.int2bytes(8, 0);//类型
		send[5] = type[0];
		send[6] = type[1];
		send[7] = type[2];
		send[8] = type[3];	

		// Bytes 0-5 of codes go across unchanged into 10-15.
		send[10] = codes[0];
		send[11] = codes[1];
		send[12] = codes[2];
		send[13] = codes[3];
		send[14] = codes[4];
		send[15] = codes[5];

		// The next six 4-byte groups of codes (indices 6-29) are each reversed: codes 6..9 land in
		// 16..19 as 9,8,7,6, and so on up to codes 26..29 into 36..39.
		send[16]=codes[9];
		send[17]=codes[8];
		send[18]=codes[7];
		send[19]=codes[6];

		send[20]=codes[13];
		send[21]=codes[12];
		send[22]=codes[11];
		send[23]=codes[10];

		send[24]=codes[17];
		send[25]=codes[16];
		send[26]=codes[15];
		send[27]=codes[14];

		send[28]=codes[21];
		send[29]=codes[20];
		send[30]=codes[19];
		send[31]=codes[18];

		send[32]=codes[25];
		send[33]=codes[24];
		send[34]=codes[23];
		send[35]=codes[22];

		send[36]=codes[29];
		send[37]=codes[28];
		send[38]=codes[27];
		send[39]=codes[26];

		// Indices 30-69 are copied in order into 40-79, filling the buffer to its end.
		send[40]=codes[30];
		send[41]=codes[31];
		send[42]=codes[32];
		send[43]=codes[33];
		send[44]=codes[34];
		send[45]=codes[35];
		send[46]=codes[36];
		send[47]=codes[37];
		send[48]=codes[38];
		send[49]=codes[39];
		send[50]=codes[40];
		send[51]=codes[41];
		send[52]=codes[42];
		send[53]=codes[43];
		send[54]=codes[44];
		send[55]=codes[45];
		send[56]=codes[46];
		send[57]=codes[47];
		send[58]=codes[48];
		send[59]=codes[49];
		send[60]=codes[50];
		send[61]=codes[51];
		send[62]=codes[52];
		send[63]=codes[53];
		send[64]=codes[54];
		send[65]=codes[55];
		send[66]=codes[56];
		send[67]=codes[57];
		send[68]=codes[58];
		send[69]=codes[59];
		send[70]=codes[60];
		send[71]=codes[61];
		send[72]=codes[62];
		send[73]=codes[63];
		send[74]=codes[64];
		send[75]=codes[65];
		send[76]=codes[66];
		send[77]=codes[67];
		send[78]=codes[68];
		send[79]=codes[69];

		// A new connection is opened per call; the port is fixed while the host comes from the
		// caller.
		Socket s = new Socket(server, 9010);
		try {
		// The 3000 ms timeout applies to each blocking read in readBody, which then fails with
		// SocketTimeoutException.
		s.setSoTimeout(3000);
		OutputStream os = s.getOutputStream();	
		os.write(send);	
		InputStream is = s.getInputStream();	
		byte[] receiveData = new byte[16];	
		// The header is four 4-byte words: flag at 0, package size at 4, total length at 12.
		receiveData = readBody(is, 16);
		byte[] intBytes = new byte[4];	
		System.arraycopy(receiveData, 0, intBytes, 0, 4);	
		// A zero flag means no data: null is returned and nothing more is read.
		if(Tools.bytes2int(intBytes,0) == 0){	
			return list;
		}	
		int flag = Tools.bytes2int(intBytes, 0);	//	标志符
		System.arraycopy(receiveData, 4, intBytes, 0, 4);	
		int zipSize = Tools.bytes2int(intBytes, 0);		//  压缩包长度
		System.arraycopy(receiveData, 8, intBytes, 0, 4);
		// This second copy overwrites intBytes, so length below is decoded from header bytes
		// 12-15.
		System.arraycopy(receiveData, 12, intBytes, 0, 4);
		os.flush();
		int length = Tools.bytes2int(intBytes, 0);
		// A length of exactly 16 means the header was the whole reply, which leads to the null
		// result in the else branch.
		if(length != 16){
			// Flag 1000 marks an uncompressed body of length-16 bytes, parsed directly; e.g.
			// length 652 reads 636 bytes, which is three 212-byte records.
			if(flag == 1000){
				if(length < 16){
					throw new IOException("invalid length: " + length);
				}
				byte[] receiveData2 = readBody(is, length-16);
				list = setStockQuote(receiveData2);
				os.close();	
				s.close();
				return list;
			}else{
				// Any other flag means a compressed package of zipSize bytes: a 12-byte prefix
				// (two 2-byte fields, compressed length at 4, uncompressed length at 8) followed
				// by the compressed data, so fewer than 12 bytes cannot hold the prefix.
				if(zipSize < 12){
					throw new IOException("invalid package size: " + zipSize);
				}
				byte[] receiveData2 = readBody(is, zipSize);	
				int offset = 0;							
				byte[] shortBytes = new byte[4];					
				System.arraycopy(receiveData2, offset, shortBytes, 0, 2);			
				offset += 2;	
				System.arraycopy(receiveData2, offset, shortBytes, 0, 2);							
				offset += 2;		
				byte[] lengthBytes = new byte[4];							
				System.arraycopy(receiveData2, offset, lengthBytes, 0, 4);							
				// The prefix lengths are decoded with second argument 1, unlike the header words
				// read with 0.
				int zipLength = Tools.bytes2int(lengthBytes, 1);						
				offset += 4;		
				// The compressed data must fit after the 12-byte prefix; e.g. zipSize 100 allows
				// zipLength up to 88.
				if(zipLength < 0 || zipLength > receiveData2.length - 12){
					throw new IOException("invalid compressed length: " + zipLength);
				}
				byte[] ob = new byte[zipLength];							
				System.arraycopy(receiveData2, 12, ob, 0, zipLength);										
				System.arraycopy(receiveData2, offset, lengthBytes, 0, 4);							
				int unZipLength = Tools.bytes2int(lengthBytes, 1);							
				offset += 4;	
				os.close();	
				s.close();
				// The inflated buffer starts with 16 bytes that are skipped; unZipLength counts
				// them, so it must be at least 16 and no more than what was inflated, and
				// unZipLength-16 bytes go to the parser.
				byte[] unzipData = ReqKLine.unZipByte(ob);
				if(unZipLength < 16 || unZipLength > unzipData.length){
					throw new IOException("invalid uncompressed length: " + unZipLength);
				}
				byte[] obData = new byte[unZipLength-16];
				System.arraycopy(unzipData, 16, obData, 0, unZipLength-16);	
				list = setStockQuote(obData);
				os.close();												
				s.close();
				return list;
			}
		}
		else
			return list;
		} finally {
			// closing the socket closes its streams too, on every return and exception
			s.close();
		}
	}

	/**
	 * Reads exactly size bytes, in chunks of at most 1024 and never past size, so bytes beyond
	 * this message stay in the stream; size 0 returns an empty array without reading. A negative
	 * size throws IOException, and end of stream before size bytes throws EOFException, so a short
	 * reply never yields a partial array.
	 */
	private static byte[] readBody(InputStream is, int size) throws IOException
	{
		if(size < 0){
			throw new IOException("invalid length: " + size);
		}
		// Initial capacity is capped at 1024 so a large size from the header is not allocated up
		// front; the buffer grows as data arrives.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 1024));
		byte[] buf = new byte[1024];
		while(out.size() < size){
			int n = is.read(buf, 0, Math.min(buf.length, size - out.size()));
			if(n < 0){
				throw new EOFException();
			}
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
	/**
	 * Splits b into 212-byte records and builds one QuoteModel per record; b.length/212 sets the
	 * count, so trailing bytes short of a full record are ignored and an empty array yields an
	 * empty list. temp advances exactly 212 per record: 6 code, 16 name, 2 single bytes, 16 for
	 * amount and volume, 20 for five prices, 96 for order-book levels one to four, 24 for level
	 * five, 16 for the two totals, 12 reserved and 4 for the time.
	 */
	public static ArrayList<QuoteModel> setStockQuote(byte[] b) throws UnsupportedEncodingException
	{

		ArrayList<QuoteModel> quotes = new ArrayList<QuoteModel>();
		int temp = 0;
		for(int i = 0;i<b.length/212;i++){
			QuoteModel quote = new QuoteModel();	

			byte[] bcode = new byte[6];								
			System.arraycopy(b, temp, bcode, 0, 6);		
			quote.setSymbolCode(Tools.bytes2string(bcode));
			temp += 6;		

			byte[] bname = new byte[16];								
			System.arraycopy(b, temp, bname, 0, 16);						
			// The 16-byte name is decoded as GBK, while the 6-byte code goes through
			// Tools.bytes2string.
			quote.setSymbolName(new String(bname, "gbk").toString());	
			temp += 16;			

			quote.setExchange(b[temp]); 		
			temp += 1; 
			quote.setType(b[temp]);			
			temp += 1;

			byte[] bl = new byte[8];							
			System.arraycopy(b, temp, bl, 0, 8);							
			// Multi-byte numbers here are decoded with second argument 1; ReqSHRankList's parser
			// reads the same layout with 0, so the two parsers are not interchangeable.
			quote.setAmount(Tools.bytes2long(bl, 1));				
			temp += 8;	

			System.arraycopy(b, temp, bl, 0, 8);											
			quote.setVolume(Tools.bytes2long(bl, 1));							
			temp += 8;	

			byte[] bi = new byte[4];							
			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setOpenprice(Tools.bytes2int(bi, 1));							
			temp += 4;			

			System.arraycopy(b, temp, bi, 0, 4);								
			quote.setCloseprice(Tools.bytes2int(bi, 1));							
			temp += 4;			

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setHighprice(Tools.bytes2int(bi, 1));						
			temp += 4;							

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setLowprice(Tools.bytes2int(bi, 1));							
			temp += 4;	

			System.arraycopy(b, temp, bi, 0, 4);					
			quote.setNewprice(Tools.bytes2int(bi, 1));							
			temp += 4;	
			/*********买一到买四*****************/
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVbuy1(Tools.bytes2long(bl, 1));							
			temp += 8;		

			System.arraycopy(b, temp, bl, 0, 8);										
			quote.setVbuy2(Tools.bytes2long(bl, 1));							
			temp += 8;		

			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVbuy3(Tools.bytes2long(bl, 1));							
			temp += 8;		

			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVbuy4(Tools.bytes2long(bl, 1));							
			temp += 8;		

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPbuy1(Tools.bytes2int(bi, 1));							
			temp += 4;	

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPbuy2(Tools.bytes2int(bi, 1));							
			temp += 4;		

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPbuy3(Tools.bytes2int(bi, 1));								
			temp += 4;	

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPbuy4(Tools.bytes2int(bi, 1));							
			temp += 4;	

			/*********卖一到卖四************************/
			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsell1(Tools.bytes2long(bl, 1));							
			temp += 8;	

			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsell2(Tools.bytes2long(bl, 1));							
			temp += 8;		

			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsell3(Tools.bytes2long(bl, 1));							
			temp += 8;		

			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsell4(Tools.bytes2long(bl, 1));							
			temp += 8;		

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPsell1(Tools.bytes2int(bi, 1));							
			temp += 4;		

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPsell2(Tools.bytes2int(bi, 1));							
			temp += 4;	

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPsell3(Tools.bytes2int(bi, 1));							
			temp += 4;		

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPsell4(Tools.bytes2int(bi, 1));								
			temp += 4;	

			System.arraycopy(b, temp, bi, 0, 4);							
			// Level five is laid out price first, then volume, the reverse of levels one to four
			// where all four volumes precede all four prices.
			quote.setPbuy5(Tools.bytes2int(bi, 1));							
			temp += 4;	

			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVbuy5(Tools.bytes2long(bl, 1));							
			temp += 8;	

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setPsell5(Tools.bytes2int(bi, 1));							
			temp += 4;		

			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsell5(Tools.bytes2long(bl, 1));							
			temp += 8;		

			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVbuyAll(Tools.bytes2long(bl, 1));							
			temp += 8;		

			System.arraycopy(b, temp, bl, 0, 8);							
			quote.setVsellAll(Tools.bytes2long(bl, 1));							
			temp += 8;		

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setReserved1(Tools.bytes2int(bi, 1));							
			temp += 4;		

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setReserved2(Tools.bytes2int(bi, 1));							
			temp += 4;		

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setReserved3(Tools.bytes2int(bi, 1));							
			temp += 4;		

			System.arraycopy(b, temp, bi, 0, 4);							
			quote.setTime(Tools.bytes2int(bi, 1));							
			temp += 4;		


			quotes.add(quote);				
		}

		return quotes;
	}
}
