/*
 * Fetches K-line bars from a server on port 9010 using a one-shot binary protocol. Each request
 * method fills an 80-byte command, writes it, and reads a 16-byte reply header. It then either
 * inflates a compressed body or reads a plain one, and cuts the bytes into 40-byte records that
 * become KLineModel objects. setReqHead2 asks by period against Constants.server1, while
 * setReqHead asks for a record count against a given server. Both use checkSize to bound every
 * length taken from the reply and the private unZipByte for capped inflation, and each call opens
 * and closes its own socket.
 */
package com.zentavan.soft.stock.net;

import com.stock.sdk.model.KLineModel;
import com.zentavan.soft.stock.util.Constants;
import com.zentavan.soft.stock.util.SocketReadByte;
import com.zentavan.soft.stock.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

/**
 * 
 * K线 基本数据协议
 * 
 */
public class ReqKLine {

	/**
	 * Demo entry: asks Constants.server1 for 50 bars of code "600519" on exchange 1 and prints the
	 * first close price; a null result makes k.get throw, and that exception is printed like any
	 * other failure.
	 */
	public static void main(String[] args) {
		try {
			List<KLineModel> k=setReqHead("600519",(byte)1,(byte)0,50,Constants.server1);
			System.out.println(k.get(0).getColsePrice());
			
		} catch (Exception e) {e.printStackTrace();}
	}
	/**
	 * 获取K线
	 * @param code
	 * @param exchange
	 * @param period
	 * @return
	 * @throws Exception
	 */
	public static List<KLineModel> setReqHead2(String code,byte exchange,int period) throws Exception{
		// Request layout filled below: 0–3 header length 1000, 4 version, 5–8 protocol 0x0103,
		// 9–14 code, 15 exchange, 16–19 period, 20–23 packet length 80; bytes 24–79 stay zero.
		byte[] sendData = new byte[80];
		byte[] receiveData = new byte[16];

		byte[] iilen = Tools.int2bytes(1000,0);//头协议长度	
		
		byte[] htype = Tools.int2bytes(0x0103,0);//协议号
		byte[] packlen = Tools.int2bytes(80,0);//指令包长度
		
		sendData[0] = iilen[0];
		sendData[1] = iilen[1];
		sendData[2] = iilen[2];
		sendData[3] = iilen[3];
		
		sendData[4] = 0;//版本号
		
		sendData[5] = htype[0];//协议号
		sendData[6] = htype[1];
		sendData[7] = htype[2];
		sendData[8] = htype[3];
		
		byte[] codeBytes = Tools.string2bytes(code);
		// Only six bytes of the encoded code are sent, so string2bytes must return at least six
		// bytes or an ArrayIndexOutOfBoundsException ends the call; longer codes are cut to six.
		sendData[9]  = codeBytes[0];//代码
		sendData[10] = codeBytes[1];
		sendData[11] = codeBytes[2];
		sendData[12] = codeBytes[3];
		sendData[13] = codeBytes[4];
		sendData[14] = codeBytes[5];
		
		sendData[15] = exchange;//市场类型
		
		byte[] periodBytes = Tools.int2bytes(period,0);
		
		sendData[16] = periodBytes[0]; 
		sendData[17] = periodBytes[1]; 
		sendData[18] = periodBytes[2]; 
		sendData[19] = periodBytes[3]; 
		
		sendData[20] = packlen[0]; //包总长度
		sendData[21] = packlen[1]; 
		sendData[22] = packlen[2]; 
		sendData[23] = packlen[3]; 
		
		// The host is fixed to Constants.server1 here, unlike setReqHead which takes the server as
		// an argument.
		Socket socket = new Socket(Constants.server1, 9010);
		try {
		
		// Every blocking read below waits at most 3000 ms before a SocketTimeoutException ends the
		// call.
		socket.setSoTimeout(3000);
		
		OutputStream outputStream = socket.getOutputStream();
	
		outputStream.write(sendData);

		InputStream inputStream = socket.getInputStream();

		outputStream.flush();

		// readFully blocks until all 16 header bytes arrive and throws EOFException if the server
		// closes first.
		new DataInputStream(inputStream).readFully(receiveData, 0, 16);
		
		byte[] intBytes = new byte[4];
		
		System.arraycopy(receiveData, 0, intBytes, 0, 4);	
		int flag = Tools.bytes2int(intBytes, 0);//是否启用zip
		
		System.arraycopy(receiveData, 4, intBytes, 0, 4);	
		int zipSize=Tools.bytes2int(intBytes, 0);//zip长度
		
		// The copy from offset 8 is replaced by the next copy, so nozipSize comes from bytes 12–15
		// only, while bytes 4–7 gave the compressed body size.
		System.arraycopy(receiveData, 8, intBytes, 0, 4);
		System.arraycopy(receiveData, 12, intBytes, 0, 4);
		int nozipSize = Tools.bytes2int(intBytes, 0);
		
		List<KLineModel> kLines=null;	
		// A zero flag or a total size of 16 (header only) means no bars, and the method returns
		// null rather than an empty list, so callers must check for null.
		if(flag==0||nozipSize==16){//没有数据 
			
			outputStream.close();
			socket.close();
			
			return null;
		}else{
			kLines=new ArrayList<KLineModel>();
			
			// Any nonzero flag other than 0x03e8 is treated as a compressed reply.
			if(flag!=0x03e8){			
				
				// The body must hold at least its own 12-byte prefix before the compressed data.
				checkSize(zipSize, 12, Integer.MAX_VALUE);
				byte[] receiveData2=new byte[zipSize];
				int readedIndex = 0;
				// Gathers exactly zipSize bytes from the chunks SocketReadByte.readStream returns;
				// copyLength trims the last chunk so bytes past zipSize are dropped instead of
				// overflowing receiveData2.
				while (readedIndex < zipSize) {
					byte[] tempData = SocketReadByte.readStream(inputStream);
					int copyLength = Math.min(tempData.length, zipSize - readedIndex);

					System.arraycopy(tempData, 0, receiveData2, readedIndex,
							copyLength);
					readedIndex += copyLength;
				}	
				
				int rindex=0;				
				byte[] shortBytes = new byte[4];
				
				// Body prefix: bytes 0–1 and 2–3 are skipped, 4–7 hold the compressed length, 8–11
				// the inflated length, and compressed data starts at offset 12.
				System.arraycopy(receiveData2, rindex, shortBytes, 0, 2);	
				rindex+=2;//市场类型				
				System.arraycopy(receiveData2, rindex, shortBytes, 0, 2);	
				rindex+=2;//代码
				
				byte[] lengthBytes = new byte[4];						
				System.arraycopy(receiveData2, rindex, lengthBytes, 0, 4);	
				// Bounding obSize by zipSize - 12 keeps the copy from offset 12 inside the buffer;
				// for example, zipSize 500 allows at most 488 compressed bytes.
				int obSize=checkSize(Tools.bytes2int(lengthBytes, 1), 0, zipSize - 12);//zip长度
				rindex+=4;
				byte[] ob=new byte[obSize];
				System.arraycopy(receiveData2, 12, ob, 0, obSize);
				
				System.arraycopy(receiveData2, rindex, lengthBytes, 0, 4);				
				// At least 16 so the 16-byte prefix of the inflated data can be skipped.
				int unZipLength = checkSize(Tools.bytes2int(lengthBytes, 1), 16, Integer.MAX_VALUE);//解压后长度
				rindex+=4;
				
				// Everything needed is already buffered, so the connection is closed before
				// inflating; the close in the finally block then has no further effect.
				outputStream.close();
				socket.close();
				
				// Inflation stops at unZipLength bytes; a short or corrupt stream yields fewer
				// bytes (an empty array if inflating throws), and the next check then throws
				// IOException because the declared length exceeds the output.
				byte[] obnozip=unZipByte(ob, unZipLength);
				checkSize(unZipLength, 16, obnozip.length);
				
				System.arraycopy(obnozip, 0, intBytes, 0, 4);
				
				System.arraycopy(obnozip, 4, intBytes, 0, 4);
				
				System.arraycopy(obnozip, 8, intBytes, 0, 4);
				System.arraycopy(obnozip, 12, intBytes, 0, 4);
				
				
				// Records begin after a 16-byte inflated prefix; for example, unZipLength 816
				// leaves 800 bytes, which the loop reads as 20 bars.
				byte[] kLineData=new byte[unZipLength-16];
				System.arraycopy(obnozip, 16, kLineData, 0, unZipLength-16);
				
				KLineModel kl = null;
				int zbIndex = 0;
				byte[] longBytes=null;
				// Each bar is 40 bytes: date 4, time 4, amount 8, volume 8, then open, close, high
				// and low at 4 bytes each; integer division drops a trailing partial record.
				for(int i=0;i<kLineData.length/40;i++){
					
					kl = new KLineModel();				
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setDate(Tools.bytes2int(intBytes, 1));//日期	
					zbIndex+=4;									
									 					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setTime(Tools.bytes2int(intBytes, 1));//时间
					zbIndex+=4;
					
					// A new 8-byte array per record, shared by amount and volume within that
					// record.
					longBytes=new byte[8];					
					System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
					kl.setAmount(Tools.bytes2long(longBytes, 1));//数额
					zbIndex+=8;
					
					System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
					kl.setVolume(Tools.bytes2long(longBytes, 1));//成交量
					zbIndex+=8;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setOpenPrice(Tools.bytes2int(intBytes, 1));//开盘价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setColsePrice(Tools.bytes2int(intBytes, 1));//收盘价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setHighPrice(Tools.bytes2int(intBytes, 1));//最高价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setLowPrice(Tools.bytes2int(intBytes, 1));//最低价
					zbIndex+=4;
					
					kLines.add(kl);
				}
				
				
			}else if(flag==0x03e8){
				//没有zip			
				byte[] receiveData2=new byte[nozipSize-16];
				// The plain body length is nozipSize minus the 16 header bytes already read; for
				// example, nozipSize 416 gives 400 bytes, or 10 bars.
				int readedIndex = 0;
				while (readedIndex < receiveData2.length) {
					
					byte[] tempData = SocketReadByte.readStream(inputStream);
					System.arraycopy(tempData, 0, receiveData2, readedIndex, tempData.length);
					readedIndex += tempData.length;
				}
				
				
				// The whole body is in memory, so the connection is closed before parsing.
				outputStream.close();
				socket.close();	
				
				byte[] kLineData=receiveData2;
				
				KLineModel kl = null;
				int zbIndex = 0;
				byte[] longBytes=null;
				// Same 40-byte record layout as the compressed branch, parsed straight from the
				// received body.
				for(int i=0;i<kLineData.length/40;i++){				
					kl = new KLineModel();
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setDate(Tools.bytes2int(intBytes, 1));//日期	
					zbIndex+=4;									
									 					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setTime(Tools.bytes2int(intBytes, 1));//时间
					zbIndex+=4;
					
					longBytes=new byte[8];					
					System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
					kl.setAmount(Tools.bytes2long(longBytes, 1));//数额
					zbIndex+=8;
					
					System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
					kl.setVolume(Tools.bytes2long(longBytes, 1));//成交量
					zbIndex+=8;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setOpenPrice(Tools.bytes2int(intBytes, 1));//开盘价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setColsePrice(Tools.bytes2int(intBytes, 1));//收盘价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setHighPrice(Tools.bytes2int(intBytes, 1));//最高价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setLowPrice(Tools.bytes2int(intBytes, 1));//最低价
					zbIndex+=4;
					
					kLines.add(kl);
				}
			}
		}
		return kLines;
		} finally {
			// closing the socket closes its streams too, on every return and exception
			socket.close();
		}
	}
	
	
	/**
	 * 获取K线
	 * @param code 
	 * @param exchange 交易市场
	 * @param verson 版本
	 * @param num 数量
	 * @param server 服务器地址
	 * @return
	 * @throws Exception
	 */
	public static List<KLineModel> setReqHead(String code,byte exchange,byte verson,int num,String server) throws Exception{
		// Same request frame as setReqHead2 for header length and code and exchange slots, but
		// protocol 0x0108 goes at 5–8 and the requested bar count at 20–23; offsets 16–19 stay
		// zero.
		byte[] sendData = new byte[80];
		byte[] receiveData = new byte[16];

		byte[] iilen = Tools.int2bytes(1000,0);//头协议长度	
		
		byte[] htype = Tools.int2bytes(0x0108,0);//协议号
		byte[] numBytes = Tools.int2bytes(num,0);//数量
		
		sendData[0] = iilen[0];
		sendData[1] = iilen[1];
		sendData[2] = iilen[2];
		sendData[3] = iilen[3];	
		
		sendData[5] = htype[0];//协议号
		sendData[6] = htype[1];
		sendData[7] = htype[2];
		sendData[8] = htype[3];
		
		byte[] codeBytes = Tools.string2bytes(code);
		sendData[9]  = codeBytes[0];//代码
		sendData[10] = codeBytes[1];
		sendData[11] = codeBytes[2];
		sendData[12] = codeBytes[3];
		sendData[13] = codeBytes[4];
		sendData[14] = codeBytes[5];
		
		sendData[15] = exchange;//市场类型
		sendData[20] = numBytes[0]; //数量
		sendData[21] = numBytes[1]; 
		sendData[22] = numBytes[2]; 
		sendData[23] = numBytes[3];
		
		// Connects to the caller-supplied host on port 9010, with the same 3000 ms read limit set
		// next.
		Socket socket = new Socket(server, 9010);
		try {
		
		socket.setSoTimeout(3000);
		
		OutputStream outputStream = socket.getOutputStream();
	
		outputStream.write(sendData);

		InputStream inputStream = socket.getInputStream();

		outputStream.flush();

		// Blocks until the full 16-byte reply header is read.
		new DataInputStream(inputStream).readFully(receiveData, 0, 16);
		
		byte[] intBytes = new byte[4];
		
		System.arraycopy(receiveData, 0, intBytes, 0, 4);	
		int flag = Tools.bytes2int(intBytes, 0);//是否启用zip
		
		System.arraycopy(receiveData, 4, intBytes, 0, 4);	
		int zipSize=Tools.bytes2int(intBytes, 0);//zip长度
		
		System.arraycopy(receiveData, 8, intBytes, 0, 4);
		System.arraycopy(receiveData, 12, intBytes, 0, 4);
		// Only bytes 12–15 decide nozipSize, the total reply size including this header.
		int nozipSize = Tools.bytes2int(intBytes, 0);
		
		List<KLineModel> kLines=null;	
		// No bars yields null, not an empty list.
		if(flag==0||nozipSize==16){//没有数据 
			
			outputStream.close();
			socket.close();
			
			return null;
		}else{
			kLines=new ArrayList<KLineModel>();
			
			if(flag!=0x03e8){
				//zip	
				
				checkSize(zipSize, 12, Integer.MAX_VALUE);
				// zipSize was checked to be at least 12 just above, so the prefix reads below stay
				// in bounds.
				byte[] receiveData2=new byte[zipSize];
				int readedIndex = 0;
				while (readedIndex < zipSize) {
					byte[] tempData = SocketReadByte.readStream(inputStream);
					int copyLength = Math.min(tempData.length, zipSize - readedIndex);

					System.arraycopy(tempData, 0, receiveData2, readedIndex,
							copyLength);
					readedIndex += copyLength;
				}	
				
				int rindex=0;				
				byte[] shortBytes = new byte[4];
				
				System.arraycopy(receiveData2, rindex, shortBytes, 0, 2);	
				rindex+=2;//市场类型				
				System.arraycopy(receiveData2, rindex, shortBytes, 0, 2);	
				rindex+=2;//代码
				
				byte[] lengthBytes = new byte[4];						
				System.arraycopy(receiveData2, rindex, lengthBytes, 0, 4);	
				// Keeps the compressed slice from offset 12 within the received body.
				int obSize=checkSize(Tools.bytes2int(lengthBytes, 1), 0, zipSize - 12);//zip长度
				rindex+=4;
				byte[] ob=new byte[obSize];
				System.arraycopy(receiveData2, 12, ob, 0, obSize);
				
				System.arraycopy(receiveData2, rindex, lengthBytes, 0, 4);				
				int unZipLength = checkSize(Tools.bytes2int(lengthBytes, 1), 16, Integer.MAX_VALUE);//解压后长度
				rindex+=4;
				
				outputStream.close();
				socket.close();
				
				// Output is capped at the declared length, and the check after it throws if less
				// came out.
				byte[] obnozip=unZipByte(ob, unZipLength);
				checkSize(unZipLength, 16, obnozip.length);
				
				System.arraycopy(obnozip, 0, intBytes, 0, 4);
				
				System.arraycopy(obnozip, 4, intBytes, 0, 4);
				
				System.arraycopy(obnozip, 8, intBytes, 0, 4);
				System.arraycopy(obnozip, 12, intBytes, 0, 4);
				
				
				// Skips the 16-byte inflated prefix; what remains is read in 40-byte bars.
				byte[] kLineData=new byte[unZipLength-16];
				System.arraycopy(obnozip, 16, kLineData, 0, unZipLength-16);
				
				KLineModel kl = null;
				int zbIndex = 0;
				byte[] longBytes=null;
				for(int i=0;i<kLineData.length/40;i++){
					
					kl = new KLineModel();				
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setDate(Tools.bytes2int(intBytes, 1));//日期	
					zbIndex+=4;									
									 					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setTime(Tools.bytes2int(intBytes, 1));//时间
					zbIndex+=4;
					
					longBytes=new byte[8];					
					System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
					kl.setAmount(Tools.bytes2long(longBytes, 1));//数额
					zbIndex+=8;
					
					System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
					kl.setVolume(Tools.bytes2long(longBytes, 1));//成交量
					zbIndex+=8;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setOpenPrice(Tools.bytes2int(intBytes, 1));//开盘价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setColsePrice(Tools.bytes2int(intBytes, 1));//收盘价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setHighPrice(Tools.bytes2int(intBytes, 1));//最高价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setLowPrice(Tools.bytes2int(intBytes, 1));//最低价
					zbIndex+=4;
					
					kLines.add(kl);
				}
				
				
			}else if(flag==0x03e8){
				//没有zip			
				byte[] receiveData2=new byte[nozipSize-16];
				// Plain body: total size minus the 16-byte header.
				int readedIndex = 0;
				while (readedIndex < receiveData2.length) {
					
					byte[] tempData = SocketReadByte.readStream(inputStream);
					System.arraycopy(tempData, 0, receiveData2, readedIndex, tempData.length);
					readedIndex += tempData.length;
				}
				
				
				outputStream.close();
				socket.close();	
				
				byte[] kLineData=receiveData2;
				
				KLineModel kl = null;
				int zbIndex = 0;
				byte[] longBytes=null;
				// Parses each 40-byte bar in the same field order as the compressed branch.
				for(int i=0;i<kLineData.length/40;i++){				
					kl = new KLineModel();
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setDate(Tools.bytes2int(intBytes, 1));//日期	
					zbIndex+=4;									
									 					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setTime(Tools.bytes2int(intBytes, 1));//时间
					zbIndex+=4;
					
					longBytes=new byte[8];					
					System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
					kl.setAmount(Tools.bytes2long(longBytes, 1));//数额
					zbIndex+=8;
					
					System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
					kl.setVolume(Tools.bytes2long(longBytes, 1));//成交量
					zbIndex+=8;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setOpenPrice(Tools.bytes2int(intBytes, 1));//开盘价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setColsePrice(Tools.bytes2int(intBytes, 1));//收盘价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setHighPrice(Tools.bytes2int(intBytes, 1));//最高价
					zbIndex+=4;
					
					System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
					kl.setLowPrice(Tools.bytes2int(intBytes, 1));//最低价
					zbIndex+=4;
					
					kLines.add(kl);
				}
			}
		}
		return kLines;
		} finally {
			// closing the socket closes its streams too, on every return and exception
			socket.close();
		}
	}
	
	
	/**
	 * 解压 byte[]
	 * 
	 * @param data
	 * @return byte[]
	 */
	public static byte[] unZipByte(byte[] data) {
		// Inflates with no practical output cap; returns an empty array if inflating throws.
		return unZipByte(data, Integer.MAX_VALUE);
	}

	/**
	 * Returns size unchanged when min ≤ size ≤ max, so it can wrap a parsed length inline;
	 * otherwise it throws IOException naming the value, which ends the request call. Both bounds
	 * are inclusive.
	 */
	private static int checkSize(int size, int min, int max) throws IOException {
		if (size < min || size > max) {
			throw new IOException("invalid length: " + size);
		}
		return size;
	}

	/**
	 * Inflates in steps of at most 1024 bytes, each asking for no more than limit minus what is
	 * already written, so the result never exceeds limit.
	 */
	private static byte[] unZipByte(byte[] data, int limit) {
		byte[] output = new byte[0];

		Inflater decompresser = new Inflater();
		decompresser.setInput(data);

		ByteArrayOutputStream o = new ByteArrayOutputStream(1);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished() && o.size() < limit) {
				int i = decompresser.inflate(buf, 0, Math.min(buf.length, limit - o.size()));
				// A zero-byte step while the inflater wants more input or a preset dictionary
				// means the data is truncated or needs a dictionary; breaking here prevents an
				// endless loop and keeps what was inflated so far.
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					break;
				}
				o.write(buf, 0, i);
			}
			// Reached only when no exception occurs; otherwise output stays the empty array.
			output = o.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				o.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// end releases the inflater's native memory on every path.
			decompresser.end();
		}

		return output;
	}
}
