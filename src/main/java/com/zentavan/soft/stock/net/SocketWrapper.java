/*
 * Wraps one blocking TCP socket to a fixed port and offers byte-array write and read plus connect
 * and close. connect opens the socket and keeps its two streams. write and read use those streams
 * only while isConnect is set; otherwise write does nothing and read returns null. close releases
 * everything and resets both flags, so connect can start again.
 */
package com.zentavan.soft.stock.net;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Socket包装类
 * @ClassName: SocketWrapper 
 */
public class SocketWrapper {
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private Socket socket;
    /**
     * Every connection goes to this port; only the host changes between connect calls.
     */
    private final int PORT=9010;
    private boolean isConnect=false;
    private boolean isConnecting=false;
    public void write(byte[] bytes) throws IOException{
    	if(isConnect&&mOutputStream!=null){
    		mOutputStream.write(bytes);
    		mOutputStream.flush();  
    	}
    }
    public byte[] read() throws IOException{
    	if(isConnect&&mInputStream!=null){
    		// read blocks until data arrives, and -1 is the end of the stream
    		byte[] bytes=new byte[Math.max(mInputStream.available(),1)];
    		int len=mInputStream.read(bytes);
    		if(len<0){
    			throw new EOFException();
    		}
    		return Arrays.copyOf(bytes,len);
    	}else{
    		return null;
    	}
    }
    public void connect(String ip){
    	// A call made while another connect is in progress is skipped, not queued.
    	if(!isConnecting){
    		isConnecting=true;
    		try {
	    		if(isConnect){
	    			socket.close();
	    			socket=null;
	    		}
	    		socket=new Socket();
				socket.connect(new InetSocketAddress(ip, PORT), 5000);
				mInputStream=socket.getInputStream();
		 		mOutputStream=socket.getOutputStream();
		 		// The streams are cached before the flag is set, so write and read never see
		 		// isConnect true with null streams from this path.
		 		isConnect=socket.isConnected();
			} catch (IOException e) {
				e.printStackTrace();
			}
    		isConnecting=false;
    	}
		
    }
    public boolean isConnect(){
    	return isConnect;
    }
    public void close(){
    	try {
    		isConnect=false;
    		isConnecting=false;
    		if(socket!=null){
        		if(mOutputStream!=null){
            		mOutputStream.close();
        		}
        		if(mInputStream!=null){
            		mInputStream.close();
        		}
    			socket.close();
        	
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			isConnect=false;
			isConnecting=false;
			socket=null;
			mOutputStream=null;
			mInputStream=null;
		}
    	
    }
}
