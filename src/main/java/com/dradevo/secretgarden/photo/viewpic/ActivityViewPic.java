/*
 * Shows a set of photos one per page, handed over as a serialized list of GardenStruct under the
 * "selected" intent extra. onCreate deserializes the list into the static mList before building
 * the adapter, because the nested PagerAdapter reads mList for its page count and for each page's
 * file name. The pager opens at the first entry flagged FLAG_CHECK.
 */
package com.dradevo.secretgarden.photo.viewpic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.dradevo.common.AppStatus;
import com.dradevo.secretgarden.R;
import com.dradevo.secretgarden.photo.garden.GardenStruct;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/*
 * ActivityViewPic is to display the selected photos in a pager
 * 
 */	
public class ActivityViewPic extends FragmentActivity {
	/**
	 * Static so the static nested PagerAdapter can reach it; it is filled in getPrevActivityData.
	 */
	public static ArrayList<GardenStruct> mList;
	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Coming back to this screen after it was stopped clears the running flag and closes it
		// instead of showing it again.
		AppStatus.bRunning = false;
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_picview);
	    
	    // Must run before the adapter is attached, since getCount reads mList.
	    int nFirst = getPrevActivityData();
	      
	    mAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager)findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(nFirst);
	}

	private int getPrevActivityData() {
		int i;
		
		Intent intent = getIntent();
		byte[] mBuf = intent.getExtras().getByteArray("selected");
		
		try {			
			ByteArrayInputStream bis = new ByteArrayInputStream(mBuf);
		    ObjectInputStream ois = new ObjectInputStream(bis);

		    mList = (ArrayList<GardenStruct>) ois.readObject();
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// the first item flagged FLAG_CHECK is the one to show first
		for (i = 0 ; i < mList.size() ; i++) {
			GardenStruct mGarden = mList.get(i);
			
			if (mGarden.getnFlag() == GardenStruct.FLAG_CHECK)
				break;
		}
		
		// With flags checked only at index 2 of 5 items, this returns 2; if none is flagged, the
		// loop ends at mList.size().
		return i;
	}
	
	public static class PagerAdapter extends FragmentStatePagerAdapter {
		
	    public PagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public int getCount() {
	        return mList.size();
	    }

	    @Override
	    public Fragment getItem(int position) {
	        Fragment fragment = new PicFragment();
	        Bundle args = new Bundle();
	        // A page receives only the file name under "path", which PicFragment reads back.
	        args.putString("path", mList.get(position).getStrFilename());
	        fragment.setArguments(args);
	        return fragment;
	    }
	}
}
