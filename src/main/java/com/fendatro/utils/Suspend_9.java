/*
 * Shows a floating advertisement window on top of other apps for a few seconds and opens an
 * advert's web page when it is tapped. showAdvertDialog starts run() on a worker thread, which
 * checks the network, downloads an XML advert list into the static advert list, then posts message
 * 1 to the handler to build and add the overlay and, nine seconds later, message 2 to remove it.
 * While the overlay is being built, a second worker thread fetches a JSON list and loads nine
 * images into it, posting each bitmap back to the UI thread. isRun keeps a second show cycle from
 * starting while one is already fetching.
 */
package com.fendatro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fendatro.download.AsyncImageLoader;
import com.fendatro.download.HttpUtil;
import com.weather.app.R;
import com.selrerix.ives.util.NetCheck;
import com.selrerix.ives.util.WifiUtil;
import com.selrerix.parser.Advert;
import com.selrerix.parser.AdvertParser;
import com.selrerix.parser.Advert_List;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Suspend_9 implements View.OnClickListener, Runnable {
	private Thread t;
	private boolean getdata = true;
	String imageUrl = "http://pic5.nipic.com/20100106/3412972_221222048615_2.jpg";
	public List<Advert_List> advert_list;
	/**
	 * Static, so it is shared by every instance; run() writes it on a worker thread and onClick
	 * reads it on the UI thread.
	 */
	public static List<Advert> advert;
	private View adView;
	private WindowManager wm;
	private Context context;
	ImageView imView1,imView2,imView3,imView4,imView5,imView6,imView7,imView8,imView9;  
	AsyncImageLoader loader;
	String host_ip="http://203.0.113.11:8888";
	/**
	 * Runs on the thread that created this object. Message 1 (re)builds and shows the overlay, and
	 * message 2 removes it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		/**
		 * 子类必须重写此方法,接受数据
		 * 
		 * @param msg
		 */
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				// Any overlay that is still showing is removed first, so repeated show messages
				// never stack two windows.
				if (adView != null) {
					wm.removeView(adView);
					adView = null;
				}
				if (adView == null) {
					adView = View.inflate(context, R.layout.dianji_gg, null);
					adView.findViewById(R.id.suspendadvert).setOnClickListener(Suspend_9.this);
					adView.findViewById(R.id.suspendclose).setOnClickListener(Suspend_9.this);
					// The images are fetched off the UI thread and set on it as they come
					View view = adView;
					new Thread(() -> {
					String adverturl ="http://203.0.113.11:8888/ELBServcie/adQueryAction.action?macid=2013000001&mark=2";
					String guanggao1_str = HttpUtil.queryStringForGet(adverturl);
					// Parsing only happens when the reply has no network-error text, contains
					// "success", and has "true" somewhere after that marker.
					if(guanggao1_str.indexOf("网络异常")==-1 && guanggao1_str.indexOf("success")!=-1)
					{
						int len = guanggao1_str.indexOf("success");
						String zhuangtai = guanggao1_str.substring(len,guanggao1_str.length());
						if(zhuangtai.indexOf("true")!=-1){
							try {
								parseJsonMulti_9(guanggao1_str, view);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					}).start();

					WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
					// A system alert window draws over other apps, so the app needs the overlay
					// permission for addView to succeed.
					wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
					wmParams.format = PixelFormat.RGBA_8888;
					// The window takes no key focus and lets touches outside its bounds pass
					// through to whatever is underneath.
					wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					// The switch constant is fixed, so only case 3 ever runs. The other cases are
					// kept as the alternative corners.
					switch(3){  
		            case 0: wmParams.gravity = Gravity.LEFT|Gravity.TOP;  
		                    break;  //设置图片显示在左上角  
		            case 1: wmParams.gravity =Gravity.RIGHT|Gravity.TOP;  
		                    break;    //右上角  
		            case 2: wmParams.gravity = Gravity.LEFT|Gravity.BOTTOM;  
		                    break;   //左下角  
		            case 3: wmParams.gravity = 8;  
		                    break;    //居中  
		            default:   wmParams.gravity =Gravity.RIGHT|Gravity.BOTTOM;  
		                    break;   //右下角  
		            } 
					// The size is in pixels, so the window's physical size depends on the screen
					// density.
					wmParams.width = 900;
					wmParams.height = 680;
					wm.addView(adView, wmParams);
				}
			} else if (msg.what == 2) {
				if (adView != null) {
					wm.removeView(adView);
					adView = null;
				}
			}

		}
		 // Runs on the worker thread. It reads entries 0 to 8 of the "MSG" array, drops the first
		 // two characters of each "ad_Address", and prefixes host_ip. For example, "./img/a.jpg"
		 // becomes host_ip + "/img/a.jpg". It then downloads each image in order. If there are
		 // fewer than nine entries, getJSONObject throws, and images that were already set stay in
		 // place.
		 private void parseJsonMulti_9(String strResult, View adView) throws JSONException {  
	            String guanggao1_url_1,guanggao1_url_2,guanggao1_url_3,guanggao1_url_4,guanggao1_url_5,guanggao1_url_6,guanggao1_url_7,guanggao1_url_8,guanggao1_url_9;
	            JSONObject jsonObj = new JSONObject(strResult);
	            JSONArray jsonObjs = jsonObj.getJSONArray("MSG");
	            String ad_Name_1;
	            JSONObject temp_1= jsonObjs.getJSONObject(0);
					  ad_Name_1= temp_1.getString("adName");
					  guanggao1_url_1 = temp_1.getString("ad_Address");
					  guanggao1_url_1=guanggao1_url_1.substring(2, guanggao1_url_1.length());
					  imageUrl=host_ip+guanggao1_url_1;
					  imView1= (ImageView) adView.findViewById(R.id.imview1);
		        	  setImage(imView1, returnBitMap(imageUrl));
		        	  
		        	  JSONObject temp_2= jsonObjs.getJSONObject(1);
					  guanggao1_url_2 = temp_2.getString("ad_Address");
					  guanggao1_url_2=guanggao1_url_2.substring(2, guanggao1_url_2.length());
					  imageUrl=host_ip+guanggao1_url_2;
					  imView2= (ImageView) adView.findViewById(R.id.imview2);
		        	  setImage(imView2, returnBitMap(imageUrl));
		        	  
		        	  JSONObject temp_3= jsonObjs.getJSONObject(2);
					  guanggao1_url_3 = temp_3.getString("ad_Address");
					  guanggao1_url_3=guanggao1_url_3.substring(2, guanggao1_url_3.length());
					  imageUrl=host_ip+guanggao1_url_3;
					  imView3= (ImageView) adView.findViewById(R.id.imview3);
		        	  setImage(imView3, returnBitMap(imageUrl));
		        	  
		        	  JSONObject temp_4= jsonObjs.getJSONObject(3);
					  guanggao1_url_4 = temp_4.getString("ad_Address");
					  guanggao1_url_4=guanggao1_url_4.substring(2, guanggao1_url_4.length());
					  imageUrl=host_ip+guanggao1_url_4;
					  imView4= (ImageView) adView.findViewById(R.id.imview4);
		        	  setImage(imView4, returnBitMap(imageUrl));
		        	  
		        	  JSONObject temp_5= jsonObjs.getJSONObject(4);
					  guanggao1_url_5 = temp_5.getString("ad_Address");
					  guanggao1_url_5=guanggao1_url_5.substring(2, guanggao1_url_5.length());
					  imageUrl=host_ip+guanggao1_url_5;
					  imView5= (ImageView) adView.findViewById(R.id.imview5);
		        	  setImage(imView5, returnBitMap(imageUrl));
		        	  
		        	  
		        	  JSONObject temp_6= jsonObjs.getJSONObject(5);
					  guanggao1_url_6 = temp_6.getString("ad_Address");
					  guanggao1_url_6=guanggao1_url_6.substring(2, guanggao1_url_6.length());
					  imageUrl=host_ip+guanggao1_url_6;
					  imView6= (ImageView) adView.findViewById(R.id.imview6);
		        	  setImage(imView6, returnBitMap(imageUrl));
		        	  
		        	  
		        	  JSONObject temp_7= jsonObjs.getJSONObject(6);
					  guanggao1_url_7 = temp_7.getString("ad_Address");
					  guanggao1_url_7=guanggao1_url_7.substring(2, guanggao1_url_7.length());
					  imageUrl=host_ip+guanggao1_url_7;
					  imView7= (ImageView) adView.findViewById(R.id.imview7);
		        	  setImage(imView7, returnBitMap(imageUrl));
		        	  
		        	  
		        	  JSONObject temp_8= jsonObjs.getJSONObject(7);
					  guanggao1_url_8 = temp_8.getString("ad_Address");
					  guanggao1_url_8=guanggao1_url_8.substring(2, guanggao1_url_8.length());
					  imageUrl=host_ip+guanggao1_url_8;
					  imView8= (ImageView) adView.findViewById(R.id.imview8);
		        	  setImage(imView8, returnBitMap(imageUrl));
		        	  
		        	  
		        	  JSONObject temp_9= jsonObjs.getJSONObject(8);
					  guanggao1_url_9 = temp_9.getString("ad_Address");
					  guanggao1_url_9=guanggao1_url_9.substring(2, guanggao1_url_9.length());
					  imageUrl=host_ip+guanggao1_url_9;
					  imView9= (ImageView) adView.findViewById(R.id.imview9);
		        	  setImage(imView9, returnBitMap(imageUrl));
	        }  

		// post hands the bitmap to the UI thread, because this is called from the worker thread. A
		// null bitmap from a failed download clears the view.
		private void setImage(ImageView imView, Bitmap bitmap) {
			imView.post(() -> imView.setImageBitmap(bitmap));
		}
	};
	/**
	 * Set when a fetch cycle starts. It is cleared once the show message is sent, on any early
	 * exit, and on any click.
	 */
	private boolean isRun = false;

	public Suspend_9(Context context) {
		this.context = context;
		wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		loader = new AsyncImageLoader(context);
	}

	/**
	 * Starts at most one fetch thread at a time; calls made while isRun is true are ignored.
	 */
	public void showAdvertDialog() {
		System.out.println("显示弹出广告");
		if (!isRun) {
			getdata = false;
			t = new Thread(this);
			t.start();
			isRun = true;
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing the flag here lets a new show cycle start after the user has interacted with
		// the overlay.
		isRun = false;
		switch (v.getId()) {
		case R.id.suspendadvert:
			if (adView != null) {
				wm.removeView(adView);
				adView = null;
			}
			// The target is chosen at random from the last downloaded list, not tied to whichever
			// image was tapped.
			if (advert != null && advert.size() > 0) {
				Random rand = new Random();
				int i = rand.nextInt(advert.size());
				Advert a = advert.get(i);
				String weburl = a.getAdUrl();
				weburl = getRightWebUrl(weburl);

				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(weburl)));
				String clickurl = Config.baseUrl
						+ "Mobile_Police_service/servlet/UpdateGuangaoClickCountServlet?./servlet/UpdateGuangaoClickCountServlet="
						+ a.getId();
				// The click is reported on its own thread because HttpUtil makes a blocking
				// network call, and the result is ignored.
				new Thread(() -> HttpUtil.queryStringForGet(clickurl)).start();
			}
			else
			{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.adsite.example")));
			}
			break;
		case R.id.suspendclose:
			if (adView != null) {
				wm.removeView(adView);
				adView = null;
			}
			break;
		}
	}

	private String getRightWebUrl(String prourl) {
		String scheme = Uri.parse(prourl).getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			return prourl;
		}
		return "http://" + prourl;
	}

	/**
	 * Blocking download, so it must run off the UI thread. It returns null for a malformed URL, an
	 * I/O failure, or data that BitmapFactory cannot decode.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Runs on the thread started by showAdvertDialog. The server is only contacted when the
	 * network is up and Config.ServerIP answers a ping.
	 */
	public void run() {
		try {
			System.out.println("开始检索图片地址");
			String adverturl =null;
			if (NetCheck.checkNetWorkStatus(context)
					&& (NetCheck.pingHost(Config.ServerIP))) {
				
				// The device is identified by an MD5 of its MAC address plus a fixed suffix. The
				// random t parameter makes each request URL different.
				String enmac1 = MD5.md5Encode(new WifiUtil(context).GetMacAddress() + ":salt_placeholder");
				adverturl = Config.webUrl
						+ "GetGuangGaoMessageServlet?flag=2&macid=" + enmac1
						+ "&t=" + Math.random();
				String str = HttpUtil.queryStringForGet(adverturl);
				String strerr = "网络异常！";

				if (str.equals(strerr) || str == null) {
					isRun = false;
					return;
				}
				AdvertParser advertparser = new AdvertParser();  
				advert_list = advertparser.parserXml(str);  
				// Only the first parsed list's adverts are kept, which later clicks draw from.
				advert = advert_list.get(0).getAdvrt();
				try {
					Thread.sleep(10);
					// Message 1 shows the overlay. The thread then sleeps nine seconds and sends
					// message 2, so the overlay stays visible for about that long unless it is
					// closed sooner.
					handler.sendEmptyMessage(1);
					System.out.println("安装图片");
					// Cleared before the nine-second wait, so a new show cycle may begin while
					// this overlay is still on screen.
					isRun = false;
					Thread.sleep(9 * 1000);
					handler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				isRun = false;
			}

		} catch (Exception e) {
			isRun = false;
			e.printStackTrace();
		}
	}

	/**
	 * SAX-parses the XML text with AdvertHandler. It returns null if the parser cannot be created
	 * or the document fails to parse. getBytes uses the platform's default charset.
	 */
	public List<Advert> parse(String xml) {
		List<Advert> adverts = null;
		// 得到一个JAXP解析工厂实例
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// 得到事件处理器
			AdvertHandler handler = new AdvertHandler();
			xmlReader.setContentHandler(handler);
			// 对文档进行按照事件处理器处理的方式解析
			xmlReader.parse(new InputSource(new ByteArrayInputStream(xml
					.getBytes())));
			adverts = handler.getAdverts();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return adverts;
	}
	
	/**
	 * Builds one Advert per img element and fills its fields from the text of the id, imgUrl,
	 * adUrl and imgType child elements.
	 */
	public class AdvertHandler extends DefaultHandler {
		private List<Advert> adverts;
		private Advert advert;
		private String preTAG;

		public AdvertHandler() {
			adverts = new ArrayList<Advert>();
		}

		/**
		 * Parsed adverts are appended to the caller's list rather than a new one.
		 */
		public AdvertHandler(List<Advert> adverts) {
			this.adverts = adverts;
		}

		public void startDocument() throws SAXException {
			Log.i("------>", "文档开始");
			super.startDocument();
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Log.i("localName-------->", localName);
			// Remembers the element being read so characters() knows which field its text belongs
			// to.
			preTAG = localName;
			if ("img".equals(localName)) {
				advert = new Advert();
			}
			super.startElement(uri, localName, qName, attributes);
		}

		public void endDocument() throws SAXException {
			Log.i("------>", "文档结束");
			super.endDocument();
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Clearing the tag stops whitespace between elements from being written into the last
			// field that was read.
			preTAG = "";
			if ("img".equals(localName)) {
				// 添加到广告集合
				adverts.add(advert);
				Log.i("-------->", "一个元素解析完成");
			}
			super.endElement(uri, localName, qName);
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String text = null;
			// Each call passes only its own chunk of text, so the value stored is whatever arrives
			// in that chunk.
			if ("id".equals(preTAG)) {
				text = new String(ch, start, length);
				advert.setId(text);
			} else if ("imgUrl".equals(preTAG)) {
				text = new String(ch, start, length);
				advert.setImgUrl(text);
			} else if ("adUrl".equals(preTAG)) {
				text = new String(ch, start, length);
				advert.setAdUrl(text);
			} else if ("imgType".equals(preTAG)) {
				text = new String(ch, start, length);
				advert.setImgType(text);
			}
			super.characters(ch, start, length);
		}

		public List<Advert> getAdverts() {
			return adverts;
		}
	}

}
