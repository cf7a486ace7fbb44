/*
 * Pings address once on a worker thread and reports whether it answered, waiting at most 1.5
 * seconds. The worker writes the shared isSuccess flag, which startCheck returns after its join.
 */
package com.selrerix.ives.util;

import java.io.IOException;

public class NetworkChecker {
	boolean isSuccess = false;
	String address;
	
	public NetworkChecker(String address){
		isSuccess = false;
		this.address = address;
	}
	
	public boolean startCheck(){
		CheckerThread ct = new CheckerThread();
		ct.start();
		try {
			// After 1500 ms a still-running worker is interrupted, so waitFor throws and the ping
			// process is destroyed; isSuccess then stays false.
			ct.join(1500);
			if(ct.isAlive()){
				ct.interrupt();
				System.out.println("kill you");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	class CheckerThread extends Thread{
		public void run() {
			checkNetwork();
		}
		
		public void checkNetwork() {
			Process p = null;
			try {
				  // "-c 1" sends a single packet, so exit status 0 means that one reply arrived.
				  p = Runtime.getRuntime().exec("ping -c 1 -w 100 "+address);
				  int status = p.waitFor();
				  if (status == 0) {
					  isSuccess = true;
					  this.interrupt();
				  }
				  } catch (IOException e) {
				  e.printStackTrace();
				  } catch (InterruptedException e) {
				  p.destroy();
				  e.printStackTrace();
				  }
		}
	}

}
