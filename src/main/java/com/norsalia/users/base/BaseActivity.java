package com.norsalia.users.base;

import android.app.Activity;
import android.os.Bundle;

import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.SharePopupWindow;

/**
 * Base of the app's screens: hands the start extras (an empty Bundle when there are none) to
 * initParms before TempActivity's onCreate runs initView and doBusiness.
 */
public abstract class BaseActivity extends TempActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Bundle extras = getIntent().getExtras();
		initParms(extras != null ? extras : new Bundle());
		super.onCreate(savedInstanceState);
	}
	
	/** The share panel with the system share entry. */
	public void showShareXiaochegnxuWithBBS(Activity activity, SharePopupWindow.OnShareClickListener listener)
	{
		Tools.showActionSheet(activity, false, true, listener);
	}
}
