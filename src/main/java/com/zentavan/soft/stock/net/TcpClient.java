/*
 * Drives a SocketWrapper to the configured host through three background threads that share the
 * isStop flag and two ConditionVariables. The connect thread connects each time connectLock is
 * opened and then closes the lock again, so one open means one attempt. The write thread sends
 * queued requests while the socket reports connected. startWorker runs once after construction,
 * and close ends every loop and the socket.
 */
package com.zentavan.soft.stock.net;

import android.os.ConditionVariable;

import com.stock.sdk.request.Request;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TcpClient {
	private SocketWrapper socket;
	private boolean isStop;
	private ConditionVariable connectLock,readLock;
	private LinkedBlockingQueue<Request> writeQueue;
	/**
	 * Milliseconds each worker waits on its lock or queue before it checks isStop again.
	 */
	private final int BLOCK_TIME=100;
	private String host=System.getProperty("stock.host", "203.0.113.10");
	public TcpClient(){
		isStop=false;
		writeQueue=new LinkedBlockingQueue<Request>();
		connectLock=new ConditionVariable();
		readLock=new ConditionVariable();
		socket=new SocketWrapper();
		
	}
	public void startWorker(){
		// lets connectWorker make the first connect
		connectLock.open();
		Thread connectThread=new Thread(connectWorker);
		connectThread.start();
		Thread readThread=new Thread(readWorker);
		readThread.start();
		Thread writeThread=new Thread(writeWorker);
		writeThread.start();
	}
	/**
	 * Returns true whenever no IOException was raised; SocketWrapper.write does nothing while
	 * disconnected, so true does not prove that bytes went out.
	 */
	public boolean write(byte[] bytes){
		boolean isSuc=false;
		if(socket!=null){
			try {
				socket.write(bytes);
				isSuc=true;
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		return isSuc;
	}
	Runnable writeWorker=new Runnable() {
		
		@Override
		public void run() {
			while(!isStop){
				if(socket.isConnect()){
					try {
						Request request=writeQueue.poll(BLOCK_TIME,TimeUnit.MILLISECONDS);
						if(request!=null){
							
							write(request.getBytes());
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	Runnable connectWorker=new Runnable() {
		@Override
		public void run() {
			while(!isStop){
				if(connectLock.block(BLOCK_TIME)){
					socket.connect(host);
					connectLock.close();
				}
			}
		}
	
	};
	
	Runnable readWorker=new Runnable() {
		@Override
		public void run() {
			while(!isStop){
				if(readLock.block(BLOCK_TIME)){
					if(socket.isConnect()){
						
					}else{
						
					}
				}
			}
			
		}
	
	};
	
	public void close(){
		isStop=true;
		if(socket!=null){
			socket.close();
		}
	}
}
