/*
 * Shows one news item in detail. onCreateView inflates the layout and looks up four text views.
 * onActivityCreated then reads an index from the fragment arguments, fetches that item from the
 * DataManager singleton and fills the views. The view lookups must have run before
 * onActivityCreated, because updateUI dereferences all four fields.
 */
package com.bellarix.corseraeventi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellarix.corseraeventi.R;
import com.bellarix.corseraeventi.manager.DataManager;
import com.bellarix.corseraeventi.model.UltimoraModel;
import com.bellarix.corseraeventi.util.Utils;

public class UltimoraDetailFragment extends BaseCentralFragment {
	public static final String TAG = UltimoraDetailFragment.class.getSimpleName();
	private UltimoraModel.UltimoraItem mUltimoraItem;
	
	
	private TextView mTitle;
	private TextView mDate;
	private TextView mCategory;
	private TextView mDescription;
	
	/**
	 * Turns off the inherited right-menu flag for this screen before the fragment is attached.
	 */
	public UltimoraDetailFragment() {
        mIsRightMenuEnabled = false;
    }
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_ultimora_detail, container, false);
		mTitle = (TextView) mContentView.findViewById(R.id.textView_title);
		mDate = (TextView) mContentView.findViewById(R.id.textView_data);
		mCategory = (TextView) mContentView.findViewById(R.id.textView_category);
		mDescription = (TextView) mContentView.findViewById(R.id.textView_content);
		return mContentView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		Utils.debug(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
		// getArguments() must be non-null here, and getInt returns 0 when the key is absent, so a
		// missing key falls back to index 0.
		int ultimoraItemIndex = getArguments().getInt("bundle_key_current_position_of_ultimora_news");
		// An exception thrown while fetching the item is printed and swallowed, so the screen
		// stays blank instead of crashing. Exceptions inside the posted Runnable are not caught by
		// this block.
		try {
			mUltimoraItem = DataManager.getInstance().getUltimoraNewsFrom(ultimoraItemIndex);
			updateUI();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isEndOfTransactionInBackStack() {
		return true;
	}
	
	public void updateUI() {
		// The text is set inside a Runnable posted to mHandler, so it runs later on the handler's
		// thread, after this method has returned.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mTitle.setText(mUltimoraItem.getTitle());
				mDate.setText(mUltimoraItem.getPubDateForDetail());
				mCategory.setText(mUltimoraItem.getCategory());
				mDescription.setText(mUltimoraItem.getDescription());
			}
		});
		
	}
}
