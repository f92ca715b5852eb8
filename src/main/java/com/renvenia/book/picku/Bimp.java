/*
 * Keeps picker state in static fields, so every class in the process shares the same lists and
 * counter.
 */
package com.renvenia.book.picku;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图的共享状态：已选图片的路径和缩略图
 */
public class Bimp {
	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
}
