/*
 * Fetches one instrument's intraday minute points from Constants.server1 on port 9010. setReqHead
 * fills an 80-byte command, reads a 16-byte reply header, and then inflates a compressed body or
 * reads a plain one. It splits the body into 20-byte records that become MinuteLineModel objects.
 * checkSize bounds each length taken from the reply, and the private unZipByte caps inflation at
 * the declared size; each call uses its own socket.
 */
package com.zentavan.soft.stock.net;

import com.stock.sdk.model.MinuteLineModel;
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
 * 分时图 基本数据协议
 * 
 */
public class ReqMinuteChart {

	/**
	 * Demo: requests minute data for code "600519" on exchange 1 and discards the result.
	 */
	public static void main(String[] args) {
		try {
			setReqHead("600519",(byte)1,(byte)0);
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * 分钟数据
	 * @param code 代码
	 * @param exchange 交易市场
	 * @param verson 版本
	 * @throws Exception
	 */
	public static List<MinuteLineModel> setReqHead(String code,byte exchange,byte verson) throws Exception{
		// Request layout: 0–3 header length 1000, 4 the caller's version byte, 5–8 protocol
		// 0x1006, 9–14 code, 15 exchange, 16–19 the value 1, 20–23 the value 100; the rest stays
		// zero.
		byte[] sendData = new byte[80];
		byte[] receiveData = new byte[16];

		byte[] iilen = Tools.int2bytes(1000,0);//头协议长度	

		byte[] htype = Tools.int2bytes(0x1006,0);//协议号
		byte[] dayCount = Tools.int2bytes(100,0);
		
		
		sendData[0] = iilen[0];
		sendData[1] = iilen[1];
		sendData[2] = iilen[2];
		sendData[3] = iilen[3];	
		sendData[4] = verson;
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
		byte[] minuteDate = Tools.int2bytes(1,0);
		sendData[16] = minuteDate[0]; //分时日期
		sendData[17] = minuteDate[1]; 
		sendData[18] = minuteDate[2];
		sendData[19] = minuteDate[3];
		sendData[20] = dayCount[0];
		sendData[21] = dayCount[1];
		sendData[22] = dayCount[2];
		sendData[23] = dayCount[3];


		// Fixed host; reads below time out after 3000 ms.
		Socket socket = new Socket(Constants.server1, 9010);
		try {

		socket.setSoTimeout(3000);

		OutputStream outputStream = socket.getOutputStream();

		outputStream.write(sendData);

		InputStream inputStream = socket.getInputStream();

		outputStream.flush();

		new DataInputStream(inputStream).readFully(receiveData, 0, 16);

		byte[] intBytes = new byte[4];

		System.arraycopy(receiveData, 0, intBytes, 0, 4);	
		int flag = Tools.bytes2int(intBytes, 0);//是否启用zip

		// A zero flag returns null before any other header field is read.
		if (flag == 0) {
			outputStream.close();
			socket.close();
			return null;
		}

		System.arraycopy(receiveData, 0, intBytes, 0, 4);
		// iszip comes from the same bytes as flag and chooses the branch below.
		int iszip = Tools.bytes2int(intBytes, 0);

		System.arraycopy(receiveData, 4, intBytes, 0, 4);	
		int head2 = Tools.bytes2int(intBytes, 0);	//头2长度

		System.arraycopy(receiveData, 8, intBytes, 0, 4);
		System.arraycopy(receiveData, 12, intBytes, 0, 4);
		int head4 = Tools.bytes2int(intBytes, 0);//头4长度

		// head4 comes from bytes 12–15; a value of 16 means the reply is only the header, so the
		// method returns null.
		if (Tools.bytes2int(intBytes, 0) == 16) {//没有数据
			outputStream.close();
			socket.close();
			return null;
		}

		List<MinuteLineModel> mLines=null;

		if(iszip!=0x03e8){

			mLines=new ArrayList<MinuteLineModel>();
			// head2 is the compressed body size and must cover the 12-byte prefix.
			checkSize(head2, 12, Integer.MAX_VALUE);
			byte[] receiveData2=new byte[head2];
			int readedIndex = 0;
			while (readedIndex < head2) {
				byte[] tempData = SocketReadByte.readStream(inputStream);
				int copyLength = Math.min(tempData.length, head2 - readedIndex);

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
			// The compressed length may not run past the received body; for example, head2 300
			// allows at most 288 bytes.
			int obSize=checkSize(Tools.bytes2int(lengthBytes, 1), 0, head2 - 12);//zip长度
			rindex+=4;
			byte[] ob=new byte[obSize];
			System.arraycopy(receiveData2, 12, ob, 0, obSize);

			System.arraycopy(receiveData2, rindex, lengthBytes, 0, 4);				
			int unZipLength = checkSize(Tools.bytes2int(lengthBytes, 1), 16, Integer.MAX_VALUE);//解压后长度
			rindex+=4;

			outputStream.close();
			socket.close();

			// Inflation is capped at the declared length, and the check after it throws if the
			// output is shorter.
			byte[] obnozip=unZipByte(ob, unZipLength);
			checkSize(unZipLength, 16, obnozip.length);

			System.arraycopy(obnozip, 0, intBytes, 0, 4);

			System.arraycopy(obnozip, 4, intBytes, 0, 4);

			System.arraycopy(obnozip, 8, intBytes, 0, 4);
			System.arraycopy(obnozip, 12, intBytes, 0, 4);


			// Points start after the 16-byte inflated prefix.
			byte[] kLineData=new byte[unZipLength-16];
			System.arraycopy(obnozip, 16, kLineData, 0, unZipLength-16);

			MinuteLineModel ml = null;
			int zbIndex = 0;
			byte[] longBytes=null;
			// Each point is 20 bytes: amount 8, volume 8, price 4; for example, 200 bytes give 10
			// points, and a partial tail is dropped.
			for(int i=0;i<kLineData.length/20;i++){

				ml = new MinuteLineModel();				
				
				longBytes=new byte[8];					
				System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
				ml.setAmount(Tools.bytes2long(longBytes, 1));//数额
				zbIndex+=8;

				System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
				ml.setVolume(Tools.bytes2long(longBytes, 1));//成交量
				zbIndex+=8;
				
				System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
				ml.setPrice(Tools.bytes2int(intBytes, 1));//价格
				zbIndex+=4;

				mLines.add(ml);
			}
		}else if(iszip==0x03e8){
			//没有zip	

			mLines=new ArrayList<MinuteLineModel>();

			// Plain body: head4 minus the 16 header bytes; for example, 216 gives 200 bytes, or 10
			// points.
			byte[] receiveData2=new byte[head4-16];
			int readedIndex = 0;
			while (readedIndex < receiveData2.length) {

				byte[] tempData = SocketReadByte.readStream(inputStream);
				System.arraycopy(tempData, 0, receiveData2, readedIndex, tempData.length);
				readedIndex += tempData.length;
			}

			outputStream.close();
			socket.close();

			byte[] kLineData=receiveData2;

			MinuteLineModel ml = null;
			int zbIndex = 0;
			byte[] longBytes=null;
			for(int i=0;i<kLineData.length/20;i++){				
				ml = new MinuteLineModel();
				
				longBytes=new byte[8];					
				System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
				ml.setAmount(Tools.bytes2long(longBytes, 1));//数额
				zbIndex+=8;
	
				System.arraycopy(kLineData, zbIndex, longBytes, 0, 8);
				ml.setVolume(Tools.bytes2long(longBytes, 1));//成交量
				zbIndex+=8;
				
				System.arraycopy(kLineData, zbIndex, intBytes, 0, 4);
				ml.setPrice(Tools.bytes2int(intBytes, 1));//价格
				zbIndex+=4;

				mLines.add(ml);
			}
		}

		return mLines;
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
		return unZipByte(data, Integer.MAX_VALUE);
	}

	/**
	 * Inclusive range check that returns size or throws IOException with the bad value.
	 */
	private static int checkSize(int size, int min, int max) throws IOException {
		if (size < min || size > max) {
			throw new IOException("invalid length: " + size);
		}
		return size;
	}

	private static byte[] unZipByte(byte[] data, int limit) {
		byte[] output = new byte[0];

		Inflater decompresser = new Inflater();
		decompresser.setInput(data);

		ByteArrayOutputStream o = new ByteArrayOutputStream(1);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished() && o.size() < limit) {
				// Each step asks for at most the room left under limit, so output stops at limit.
				int i = decompresser.inflate(buf, 0, Math.min(buf.length, limit - o.size()));
				// Stops on a truncated stream or a needed dictionary rather than looping on
				// zero-byte steps.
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
			decompresser.end();
		}

		return output;
	}
}
