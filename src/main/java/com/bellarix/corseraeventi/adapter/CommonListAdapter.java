/*
 * Base for list adapters that holds the context, an inflater and a Handler, and lets subclasses
 * post notifyDataSetChanged to the Handler's thread from any thread.
 */
package com.bellarix.corseraeventi.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class CommonListAdapter extends BaseAdapter {
	
	protected LayoutInflater mInflater;
	
	protected Context mContext;
	
	protected Handler mHandler;

	protected CommonListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mHandler = new Handler();
	}

	protected void syncNotifyDataSetChanged() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

}
