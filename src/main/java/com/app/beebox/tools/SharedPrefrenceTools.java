/*
 * Stores objects in a private preferences file named "base64", each under its own key, by
 * Java-serializing them and Base64-encoding the bytes. readOAuth reverses those steps and returns
 * null when the key is missing or the bytes cannot be turned back into an object; removeData
 * deletes a key.
 */
package com.app.beebox.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPrefrenceTools {

	public static void saveOAuth(Object oAuth_1,Activity activity,String name) {
		// The same file name must be used in all three methods so they see the same entries.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("base64", Context.MODE_PRIVATE); 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// The object must be Serializable; otherwise an IOException is thrown, it is logged,
			// and nothing is written.
			oos.writeObject(oAuth_1);
			//将对象放到OutputStream中  
			//将对象转换成byte数组，并将其进行base64编码  
			String oAuth_Base64 = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
			//将编码后的字符串写到base64.xml文件中  
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(name, oAuth_Base64);
			// commit writes synchronously on the calling thread.
			editor.commit();
		} catch (IOException e) {
			DebugLog.wtf("" + e);
		}
		Log.i("ok","存储成功");
	}

	public static Object readOAuth(Activity activity,String name) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("base64", Context.MODE_PRIVATE); 
		Object oAuth_1 = null;
		//将base64.xml中保存的字符串读取出  
		String productBase64 = sharedPreferences.getString(name, "");
		//将读取的字符串解码成byte数组   
		byte[] base64 = Base64.decode(productBase64.getBytes(),Base64.DEFAULT);  
		Log.i("base64==", base64.toString());
	    //将byte数组转换转ByteArrayInputStream  
		ByteArrayInputStream bais = new ByteArrayInputStream(base64);  
		Log.i("读取数据：",bais+""); 
		try {  
		    //将ByteArrayInputStream转换成ObjectInputStream  
			ObjectInputStream bis = new ObjectInputStream(bais);  
		    //读取对象  
		    oAuth_1 = bis.readObject();    
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		// null on every failure path, so callers must check it before casting.
		return oAuth_1;
	}

	public static void removeData(Activity activity,String name){
		SharedPreferences sharedPreferences = activity.getSharedPreferences("base64", Context.MODE_PRIVATE); 
		// Removes only this key; other entries in the file stay.
		sharedPreferences.edit().remove(name).commit();
	}

}
