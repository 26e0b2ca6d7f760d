/*
 * Runs app-wide setup on creation: it stores itself in the static app field and initializes the
 * Ioc framework, ImageLoader with its default configuration, and JPush with debug logging on.
 * setData and getData write and read values by name in the "Cache" shared preferences through
 * Handler_SharedPreferences.
 */
package cn.taldetia.android.edoc.zsybj.widgets;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.util.Handler_SharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

	 public static MyApplication app;
	@Override
	public void onCreate() {
		// The static reference is set first, so it already points to this instance during the rest
		// of onCreate.
		app = this;
Ioc.getIoc().init(this);
		
		super.onCreate();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(this);
        ImageLoader.getInstance().init(configuration);
        //极光推送
        //正式版时，需要换为false调试用的log
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        
	}
	
	public  void setData(String name,String data){
	Handler_SharedPreferences.WriteSharedPreferences(getApplicationContext(), "Cache", name, data);
	}
	
	public  String  getData(String  name){
		return Handler_SharedPreferences.getValueByName(getApplicationContext(), "Cache", name, 0).toString();
	}

}
