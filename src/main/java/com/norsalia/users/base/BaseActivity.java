package com.norsalia.users.base;

import android.app.Activity;
import android.os.Bundle;

import com.norsalia.users.R;
import com.norsalia.users.db.SPreUtils;
import com.norsalia.users.tools.ShareUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.SharePopupWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;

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
	
	/** The share panel with the system share entry: the chosen entry shares the app's mini-program, then the listener hears the choice. */
	public void showShareXiaochengxuWithBBS(final Activity activity, final SharePopupWindow.OnShareClickListener listener)
	{
		Tools.showActionSheet(activity, false, true, new SharePopupWindow.OnShareClickListener()
		{
			@Override
			public void onClick(int flag)
			{
				ShareUtils.shareApplet(activity, R.mipmap.ic_launcher, "https://m.example", getString(R.string.app_name), null, (String) SPreUtils.getParam(mContext, "wxPPRimevalId", String.class),
						flag == SharePopupWindow.WEIXIN ? SHARE_MEDIA.WEIXIN : flag == SharePopupWindow.WEIXIN_CIRCLE ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.MORE);
				listener.onClick(flag);
			}
		});
	}
}
