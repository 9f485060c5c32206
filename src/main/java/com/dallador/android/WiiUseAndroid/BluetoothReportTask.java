/*
 * Sends a device diagnostic report to url as a URL-encoded HTTP POST and remembers when the server
 * says no report is needed. run collects the salt, build identifiers, kernel version, message, app
 * version code and status. It then builds one Bluetooth summary string from two sources: the count
 * of .hcd files in three directories, found with HcdFileFilter, and the entries under
 * /sys/class/rfkill. The response is read line by line, and a NOTNEEDED line stores the current
 * version code under reportingDone. run blocks on network I/O for the whole exchange.
 */
package com.dallador.android.WiiUseAndroid;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Build.VERSION;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class BluetoothReportTask implements Runnable {
        
        
        private final String url,salt,message;
        private final int status;
        private final SharedPreferences preferences;
       
        BluetoothReportTask(String url, String salt, String message, int status, SharedPreferences preferences){
    		
    	    this.url = url;
    	    this.salt = salt;
    	    this.message = message;
    	    this.status = status;
    	    this.preferences = preferences;
        }
        
        @Override
	   public final void run() {
            DefaultHttpClient defaultClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();				
            nameValuePair.add(new BasicNameValuePair("salt", salt));
            nameValuePair.add(new BasicNameValuePair("manufacturer", Build.MANUFACTURER));
            nameValuePair.add(new BasicNameValuePair("model", Build.MODEL));
            nameValuePair.add(new BasicNameValuePair("device", Build.DEVICE));
            nameValuePair.add(new BasicNameValuePair("display", Build.DISPLAY));
            nameValuePair.add(new BasicNameValuePair("release", VERSION.RELEASE));
            nameValuePair.add(new BasicNameValuePair("kernel", System.getProperty("os.version")));
            nameValuePair.add(new BasicNameValuePair("message", message));
            nameValuePair.add(new BasicNameValuePair("appversion", ""+ReportGenerator.versionCode));
            nameValuePair.add(new BasicNameValuePair("status", ""+status));
            StringBuilder bluetoothConfig = new StringBuilder();
            // These paths have no leading slash, so File resolves them against the process's
            // working directory.
            String bluetoothConfigFileLocations[] = {"system/etc/firmware","system/etc","system/bin"};
            for(int i=0;i < bluetoothConfigFileLocations.length;i++){
        	try{
        	    	File cfgDir = new File(bluetoothConfigFileLocations[i]);               
        	        String[] hcdFileNames = cfgDir.list(new HcdFileFilter(this));  
        	        // File.list returns null when the path is not a readable directory. Each
        	        // location then adds one token to the summary: "l0f2" means two .hcd files at
        	        // index 0, "l1f-1" means index 1 could not be listed, and "l2f-2" means index
        	        // 2 raised a SecurityException.
        	        if( hcdFileNames == null){
        	    	bluetoothConfig.append("l"+i+"f-1");
        	        }else{		    
        	    	bluetoothConfig.append("l"+i+"f"+hcdFileNames.length);		    
        	        }
        	}catch(SecurityException se){
        	    bluetoothConfig.append("l"+i+"f-2");
        	}
            }
            try{
            	String rfkillLocations[] = new File("/sys/class/rfkill").list();
            	// The null check in the loop condition covers a missing rfkill directory. Each
            	// entry appends "|entry|type|name", using the first line of its type and name
            	// files.
            	for(int i =0;rfkillLocations != null && i < rfkillLocations.length;i++){
            	    String name = ReportGenerator.readFirstLine("/sys/class/rfkill/"+rfkillLocations[i]+"/name");
            	    String type = ReportGenerator.readFirstLine("/sys/class/rfkill/"+rfkillLocations[i]+"/type");
            	    bluetoothConfig.append("|"+rfkillLocations[i]+"|"+type+"|"+name);
            	}
            }catch(SecurityException se){            	
            	// A SecurityException while listing rfkill ends the rfkill part with this fixed
            	// marker; tokens already appended stay in the summary.
            	bluetoothConfig.append("|<-1>|<SE>|");
            }
            nameValuePair.add(new BasicNameValuePair("bluetoothconfig", bluetoothConfig.toString()));
            try {
                // Values are form-encoded as UTF-8 so non-ASCII message text and build strings go
                // out unchanged.
                post.setEntity(new UrlEncodedFormEntity(nameValuePair,"UTF-8"));
                HttpResponse response = defaultClient.execute(post);
                Log.v("WiimoteController", "Response from submition: "+response.getStatusLine().toString());
                BufferedReader readResponse =
           	        new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String tmpResponse = null;
                while ((tmpResponse = readResponse.readLine()) != null) {       	            
           	     // Any NOTNEEDED line anywhere in the body stores the current versionCode under
           	     // reportingDone. The remaining lines are still read and logged.
           	     if("NOTNEEDED".equals(tmpResponse)){
           		 Editor editor = preferences.edit();
           		 editor.putInt("reportingDone", ReportGenerator.versionCode);
           		 editor.commit();
           	     }
           	     Log.v("WiimoteController", tmpResponse);
                }                
                readResponse.close();
	       
    	    } catch (IOException e) {
    		// An IOException is only printed, so execution still reaches the connection-manager
    		// shutdown below.
    		e.printStackTrace();
           }
            defaultClient.getConnectionManager().shutdown();

        }
        

}
