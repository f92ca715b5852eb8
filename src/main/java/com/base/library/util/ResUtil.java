/*
 * Resolves a drawable's integer id from its name, either through the Resources lookup for a given
 * package or by reflection on that package's generated R inner class. Each method logs the id it
 * found and how many milliseconds the lookup took.
 */
package com.base.library.util;

import android.content.Context;

import java.lang.reflect.Field;

public class ResUtil {
	
	/**
	 * Returns 0 when the package has no drawable of that name, as getIdentifier does.
	 */
	public static int getResId(Context context,String packgeName,String name){
		 long time1=System.currentTimeMillis() ;
		int s = context.getResources().getIdentifier(name, "drawable",packgeName);
		LogUtils.d("wx", "name============="+s);
		 long time2=System.currentTimeMillis() ;
		LogUtils.d("wx", "time============="+(time2-time1));
		return s;
	}
	
	
	public static int getResourceId(String packgeName,String name){
		 long time1=System.currentTimeMillis() ;
		LogUtils.e("wx", "packageName============="+packgeName);
		// "R.drawable.icon" -> class "R$drawable", field "icon"
		String[] strs = name.split("\\.");
		// The name needs at least three dot-separated parts; with fewer, this index access throws
		// before the try block and the exception reaches the caller.
		String inner=strs[0]+"$"+strs[1];
		int resID=0;
		try {
		    Class<?> c = Class.forName(packgeName+"."+inner);
		    Field f = c.getDeclaredField(strs[2]);
		    // The field is static, so the object passed to getInt is ignored; any failure in this
		    // block leaves resID at 0.
		    resID = f.getInt(f.getName());
		}
		catch (Exception e) {
		    e.printStackTrace();
		}

		LogUtils.e("wx", "resID============="+resID);
		
		
		 long time2=System.currentTimeMillis() ;

		LogUtils.e("wx", "time============="+(time2-time1));
		return resID;
		
	}
	
		
}
