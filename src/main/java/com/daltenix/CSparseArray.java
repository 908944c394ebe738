/*
 * Adds a copy method to SparseArray that also runs on Android versions older than Ice Cream
 * Sandwich.
 */
package com.daltenix;

import android.util.SparseArray;

class CSparseArray<E> extends SparseArray<E>
{
	public CSparseArray<E> cloneArray()
	{
		CSparseArray<E> array;
		// Below API 14 the copy appends keys in index order, which is ascending. Values are shared
		// by reference.
		if (android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			array = new CSparseArray<E>();
			for (int i=0; i<this.size(); i++)
			{
				int key = keyAt(i);
				array.append(key, get(key));
			}
		}
		else
		{
			array = (CSparseArray<E>)clone();
		}
		return array;
	}
}
