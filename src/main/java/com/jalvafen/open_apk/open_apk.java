/*
 * Keeps a list of the device's launcher activities and refreshes it about once a second from a
 * background thread that the constructor starts and stop() interrupts. Each refresh builds a new
 * list sorted by display label and then replaces the volatile field, so every getter reads
 * whichever list is current when it is called. The lookup methods scan that list's labels for
 * fixed names and return the matching launch intent, and check_apk starts the activity it matches.
 * A second list of 60 slots is copied from the main list by index; desk_listAppInfo_init must run
 * before desk_list_item_init or any desk getter, because the constructor leaves that list empty.
 */
package com.jalvafen.open_apk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class open_apk {
		

	/**
	 * Used for PackageManager access in queryAppInfo and to start activities in check_apk.
	 */
	Context mContext;
	
	/**
	 * Starts as an empty list, so get_size() returns 0 until the first refresh has finished.
	 */
	private volatile List<AppInfo> mlistAppInfo = null;
	/**
	 * Stays empty until desk_listAppInfo_init fills it; after that, unset slots return null for
	 * every field.
	 */
	private List<AppInfo> desk_listAppInfo=null;
	Thread thread;
	 /**
	  * Holds one launcher entry: its label, icon, explicit launch intent and package name.
	  */
	 public class AppInfo {//APP信息类
	        private String appLabel;
	        private Drawable appIcon;
	        private Intent intent;
	        private String pkgName;
	        public String getAppLabel() {
	            return appLabel;
	        }

	        public void setAppLabel(String appName) {
	            this.appLabel = appName;
	        }

	        public Drawable getAppIcon() {
	            return appIcon;
	        }

	        public void setAppIcon(Drawable appIcon) {
	            this.appIcon = appIcon;
	        }

	        public Intent getIntent() {
	            return intent;
	        }

	        public void setIntent(Intent intent) {
	            this.intent = intent;
	        }

	        public String getPkgName() {
	            return pkgName;
	        }

	        public void setPkgName(String pkgName) {
	            this.pkgName = pkgName;
	        }
	    }
	 public open_apk(Context c){
		 mContext=c;
		 	        mlistAppInfo = new ArrayList<AppInfo>();
		 	        desk_listAppInfo= new ArrayList<AppInfo>();
		 	       // 后台线程每秒刷新一次已安装应用列表
		 	       final Runnable runnable = new Runnable() {
		    	      		        	@Override
		    	      		        	public void run() {
		    	      		        		try {
		    	        		        				while(true){
		    	        		        					// The first refresh runs about 10 ms after start,
		    	        		        					// and each cycle after it is one query plus a 1000
		    	        		        					// ms pause. An interrupt during either sleep throws
		    	        		        					// InterruptedException, which leaves the loop and
		    	        		        					// ends the thread.
		    	        		        					Thread.sleep(10L);
		    	        		        						queryAppInfo(); 
		    	        		        						Thread.sleep(1000L);
		    	        		        						
		    	        		        				
		    	        		        				}
		    	      		        		} catch (InterruptedException e) { 
		    	        		        				e.printStackTrace(); 
		    	        		        				} 
		    	        		        	} 

		    	        		        	}; 

		    	        					thread = new Thread(runnable); 
		    	        					thread.start(); 
		    	
	 }
	 
	 
	 
	 /**
	  * Interrupts the refresh thread, which ends it; the list keeps its last contents.
	  */
	 public void stop(){
		 thread.interrupt();
	 }

	 /**
	  * The index must be below get_size(), or the ArrayList throws IndexOutOfBoundsException. A
	  * refresh can replace the list between two calls, so a size or index read earlier describes
	  * the list as it was at that time.
	  */
	 public String get_applabel(int i){
		 return mlistAppInfo.get(i).getAppLabel();
		 
	 }
	 public Drawable get_app_icon(int i){
		 return mlistAppInfo.get(i).getAppIcon();
		 
	 }
	 public Intent get_intent(int i){
		 return mlistAppInfo.get(i).getIntent();
		 
	 }
	 public String get_pkgname(int i){
		 return mlistAppInfo.get(i).getPkgName();
		 
	 }
	 public int get_size(){
		 
		 return mlistAppInfo.size();
		 
		 
		 
	 }
	 /**
	  * Valid only after desk_listAppInfo_init, for indexes 0 to 59.
	  */
	 public String get_desk_applabel(int i){
		 return desk_listAppInfo.get(i).getAppLabel();
		 
	 }
	 public Drawable get_desk_app_icon(int i){
		 return desk_listAppInfo.get(i).getAppIcon();
		 
	 }
	 public Intent get_desk_intent(int i){
		 return desk_listAppInfo.get(i).getIntent();
		 
	 }
	 public String get_desk_pkgname(int i){
		 return desk_listAppInfo.get(i).getPkgName();
		 
	 }
	 
	 /**
	  * Needs an exact, case-sensitive label match and takes the first hit in sorted order. It
	  * returns null when no label matches or the list is still empty.
	  */
	 public Intent result_settings(){//查询设置的APK
		 Intent answer=null;
      int i;
      int app_count=mlistAppInfo.size();
      String stemp;
      for(i=0;i<app_count;i++){
     	 stemp=mlistAppInfo.get(i).getAppLabel();
   	  
              // Accepts either a Chinese or an English label.
              if(stemp.compareTo("设置")==0||stemp.compareTo("Settings")==0){
  				answer=mlistAppInfo.get(i).getIntent();
                
                  break;
               }
          
 }
      
      
     
		 
		 return answer;

		 
	 }
	 public Intent result_file_explor(){//查询文件管理器的APK
		 Intent answer=null;
      int i;
      int app_count=mlistAppInfo.size();
      String stemp;
      for(i=0;i<app_count;i++){
     	 stemp=mlistAppInfo.get(i).getAppLabel();
   	  
              if(stemp.compareTo("文件管理器")==0||stemp.compareTo("FileManager")==0){
  				answer=mlistAppInfo.get(i).getIntent();
                
                  break;
               }
          
 }
      
      
     
		 
		 return answer;

		 
	 }
	 public Intent result_qqlive(){//查询腾讯视频的APK
		 Intent answer=null;
      int i;
      int app_count=mlistAppInfo.size();
      String stemp;
      for(i=0;i<app_count;i++){
     	 stemp=mlistAppInfo.get(i).getAppLabel();
   	  
              if(stemp.compareTo("腾讯视频")==0||stemp.compareTo("QQLive")==0){
  				answer=mlistAppInfo.get(i).getIntent();
                
                  break;
               }
          
 }
     
		 
		 return answer;

		 
	 }
	 /**
	  * The first label containing "搜狐直播" wins at once. Otherwise the last label containing
	  * "搜狐电视直播" is used, since later matches overwrite fallback. The first text is not a substring
	  * of the second, so the two checks never hit the same label.
	  */
	 public Intent result_zhibo(){//查询搜狐直播的APK
		 Intent answer=null;
      int i;
      int app_count=mlistAppInfo.size();
      String stemp;
      // 10000 marks that no fallback index has been recorded.
      int fallback=10000;
      for(i=0;i<app_count;i++){
     	 stemp=mlistAppInfo.get(i).getAppLabel();
   	  
              if(stemp.indexOf("搜狐直播")!=-1){
            	 
  				answer=mlistAppInfo.get(i).getIntent();
                
                  return answer;
                  
               }
              
              if(stemp.indexOf("搜狐电视直播")!=-1){
             	 fallback=i;
              }
          
 }
      if(fallback!=10000){
    	  
    	  answer=mlistAppInfo.get(fallback).getIntent();
      }
		 
		 return answer;

		 
	 }
	 /**
	  * Matches only the Chinese label, with no English alternative.
	  */
	 public Intent result_shichang(){//查询安卓市场的APK
		 Intent answer=null;
     int i;
     int app_count=mlistAppInfo.size();
     String stemp;
     for(i=0;i<app_count;i++){
    	 stemp=mlistAppInfo.get(i).getAppLabel();
  	  
             if(stemp.compareTo("安卓市场")==0){
 				answer=mlistAppInfo.get(i).getIntent();
               
                 break;
              }
         
}
     
     
    
		 
		 return answer;

		 
	 }
	 
	 
	/**
	 * Returns 1 after starting an activity and 0 otherwise. It matches when ckvstr is a substring
	 * of "打开" or "开启" followed by a label. For example, with the label "设置", the input "打开设置" is
	 * found inside "打开设置" and launches that app. A fragment such as "设" also matches the first
	 * label, in sorted order, that contains it.
	 */
	public  int check_apk(String ckvstr){//检验apk名称是否在应用列表，找到则启动
		 // indexOf("") is 0, so without this length check an empty string would match and launch
		 // the first app in the list.
		 if(ckvstr.length()>=1){	     
	     int i;
	     int app_count=mlistAppInfo.size();
	     String stemp;
	     for(i=0;i<app_count;i++){
	    	 String label=mlistAppInfo.get(i).getAppLabel();
	    	 stemp="打开"+label;
	          
	          if(stemp.indexOf(ckvstr)!=-1){
	        	  Intent intent = mlistAppInfo.get(i).getIntent();
	        	  mContext.startActivity(intent);  
	        	return 1;
	           }
	    	  stemp="开启"+label;
	          
	          if(stemp.indexOf(ckvstr)!=-1){
	        	  Intent intent = mlistAppInfo.get(i).getIntent();
	        	  mContext.startActivity(intent);  
	        	return 1;
	           }
	    	  
	     }
	 }
     return 0;
	 }
	
	/**
	 * Clears the list and adds exactly 60 blank entries, counting down from cont.
	 */
	public void desk_listAppInfo_init(){
  	  int cont=60;
  	  desk_listAppInfo.clear();
  	 
  	  
  	  
  	  
  	  
  	  while(cont!=0){
  		AppInfo addAppinfo=new AppInfo();
  		addAppinfo.setAppLabel(null);
  		addAppinfo.setPkgName(null);
  		addAppinfo.setAppIcon(null);
  		addAppinfo.setIntent(null);
  		desk_listAppInfo.add(addAppinfo);
  		cont--;
  		
  	  }
  	  
  	
	  
   }
	/**
	 * appnum must be below get_size() and deskitem below 60. The slot stores the same Intent and
	 * Drawable objects as the source entry, so later changes to those objects show in both lists.
	 */
	public void desk_list_item_init(int appnum,int deskitem){
  	 
		 desk_listAppInfo.get(deskitem).setPkgName(mlistAppInfo.get(appnum).getPkgName());
		 desk_listAppInfo.get(deskitem).setAppIcon(mlistAppInfo.get(appnum).getAppIcon());
		 desk_listAppInfo.get(deskitem).setAppLabel(mlistAppInfo.get(appnum).getAppLabel());
		 desk_listAppInfo.get(deskitem).setIntent(mlistAppInfo.get(appnum).getIntent());
   
	  
   }
	
	
	 /**
	  * Called on the refresh thread; it can also be called directly to refresh at once.
	  */
	 public void queryAppInfo() {//查询已安装的APK
	        PackageManager pm = mContext.getPackageManager(); // 获得PackageManager对象   
	        // 查询所有已经安装的应用程序   
	        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);   
	        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);   
	        // 通过getPackageManager()的queryIntentActivities方法遍历得到所有能打开的app的packageName   
	        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, PackageManager.GET_UNINSTALLED_PACKAGES); 
	        // Sorting by display label sets the order of the index getters and decides which entry
	        // is the "first match" in the lookup methods.
	        Collections.sort(resolveInfos,new ResolveInfo.DisplayNameComparator(pm));
	        if (mlistAppInfo != null) {
	            // A new list is filled and then swapped in, so the UI thread never reads a half-filled one.
	            List<AppInfo> list = new ArrayList<AppInfo>();
	            for (ResolveInfo reInfo : resolveInfos) {
	                String activityName = reInfo.activityInfo.name; // 获得该应用程序的启动Activity的name    
	                String pkgName = reInfo.activityInfo.packageName; // 获得应用程序的packageName
	    
	                String appLabel = reInfo.loadLabel(pm).toString(); // 获得应用程序的Label   
	                Drawable icon = reInfo.loadIcon(pm); // 获得应用程序图标   
	                // 为应用程序的启动Activity 准备Intent   
	                Intent launchIntent = new Intent();   
	                // The explicit component makes the intent start this exact activity instead of
	                // being resolved again by action and category.
	                launchIntent.setComponent(new ComponentName(pkgName,   
	                        activityName));
	                
	                AppInfo addAppinfo=new AppInfo();
	                
	                addAppinfo.setAppLabel(appLabel);
	                addAppinfo.setPkgName(pkgName);
	                addAppinfo.setAppIcon(icon);
	                addAppinfo.setIntent(launchIntent);
	                list.add(addAppinfo);
	               
	            }
	            mlistAppInfo = list;
	 
	        }
	    }
}
