/*
 * Abstract base for the app's screens, built on SupportActivity: onCreate registers the activity
 * with CommonApplication, inflates the layout from getLayout(), binds ButterKnife views, fixes the
 * orientation, and then calls initView and doBusiness in that order. Clicks go through onClick to
 * widgetClick, which subclasses implement. Most notice-dialog helpers share one lazily created
 * NoticeDialog, and showLoading/hideLoading share one loading dialog. The static event field and
 * lastClickTime are shared by every instance. queryIsTbkPopup posts a keyword to the server and,
 * when the reply allows it, shows a search dialog whose confirm button leads to queryTpwdToUrl.
 */
package com.norsalia.users.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.norsalia.users.R;
import com.norsalia.users.activitys.HomeSearchAct1;
import com.norsalia.users.activitys.LoginByCodeAct;
import com.norsalia.users.beans.IsTbkLinkResult;
import com.norsalia.users.beans.SheetItemBean;
import com.norsalia.users.beans.TpwdToUrlResult;
import com.norsalia.users.db.SPreUtils;
import com.norsalia.users.interfaces.OkHttpListener;
import com.norsalia.users.interfaces.PermissionListener;
import com.norsalia.users.net.OkHttpUtils;
import com.norsalia.users.receivers.NetBroadcastReceiver;
import com.norsalia.users.tools.ToastUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.ActionSheetDialog;
import com.norsalia.users.ui.ChooseHeadDialog;
import com.norsalia.users.ui.LoadingUtils;
import com.norsalia.users.ui.NoticeDialog;
import com.norsalia.users.ui.PhoneNoticeDialog;
import com.norsalia.users.ui.SharePopupWindow;
import com.norsalia.users.ui.ShareTcPopupWindow;
import com.norsalia.users.ui.TaobaoLinkSearchDialog;

import java.util.HashMap;

import me.yokeyword.fragmentation.SupportActivity;

import qiu.niorgai.StatusBarCompat;

/**
 * Subclasses must not override onClick to handle clicks; they implement widgetClick, which this
 * class calls after its click filter.
 */
public abstract class TempActivity extends SupportActivity implements View.OnClickListener, NetBroadcastReceiver.NetEvent
{
	/**
	 * Root view inflated in onCreate and passed to initView.
	 */
	private View mContextView;
	/**
	 * Set in onCreate, so every activity-list helper below that uses it must run after onCreate.
	 */
	public CommonApplication application;
	public LayoutInflater mInflater;
	private Dialog loadingDialog;
	/**
	 * Static, so the two-second exit window in exit() is shared by all activities and does not
	 * reset when a new one opens.
	 */
	private static long lastClickTime;
	public Context mContext;
	
	/**
	 * Lazily created and reused by most dialog helpers; a helper that does not set a property
	 * (gravity, title, button visibility, listener) does nothing here to reset the value an
	 * earlier helper left on it.
	 */
	private NoticeDialog nd;
	private Toast toast;
	
	/**
	 * Points at the most recently created instance; onDestroy clears it only if it still points at
	 * the activity being destroyed.
	 */
	public static NetBroadcastReceiver.NetEvent event;
	/**
	 * Read only once, in onCreate, so setScreenRotate must be called before onCreate reaches the
	 * orientation step, for example before super.onCreate in a subclass.
	 */
	private boolean isAllowScreenRotate = true; // 是否允许全屏旋转
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = LayoutInflater.from(this);
		
		// A later activity's onCreate overwrites this, so only the newest activity receives events
		// through the static field.
		event = this;
		
		if (this.application == null)
		{
			this.application = (CommonApplication) this.getApplication();
		}
		// Paired with removeOneActivity in onDestroy, so the application's list tracks live
		// activities.
		this.application.addOneActivity(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with a null parent, so any layout_ attributes on the layout's root element are
		// not applied from a parent; setContentView then attaches it.
		mContextView = inflater.inflate(getLayout(), null);
		setContentView(mContextView);
		// Must follow setContentView, because the binding looks up views in the content that was
		// just set.
		ButterKnife.bind(this);
		// 如果allowScreenRotate为false，则设置为横屏，否则设置为竖屏
		if (!isAllowScreenRotate)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// initView runs before doBusiness, so business code can rely on the views being set up.
		initView(mContextView);
		doBusiness(this);
	}
	
	/**
	 * super is not called, so the framework's view and fragment state is not written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// 不调用super，不保存界面状态
	}
	
	public void setSheetStatusBar()
	{
		// 6.0以上设置白色状态栏和深色字体
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// Only on API 23 and above; older devices keep their existing bar, because the
			// light-status-bar flag for dark icons exists only from API 23.
			StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(mContext, R.color.color_ffffff));
			Window window = getWindow();
			//加上标志位，将背景的颜色添加上去
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
	
	/**
	 * colorId is a color resource id, resolved through ContextCompat.getColor, not a color value.
	 */
	public void setSheetStatusBar(int colorId)
	{
		// 6.0以上设置指定颜色的状态栏和深色字体
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(mContext, colorId));
			Window window = getWindow();
			//加上标志位，将背景的颜色添加上去
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
	
	/**
	 * 为折叠toolbar单独设置状态栏
	 * @param toolbar
	 */
	public void setCollapsingStatusBar(AppBarLayout abPicLayout, CollapsingToolbarLayout collapsingToolbar, final Toolbar toolbar)
	{
		// Same white bar and dark icons as setSheetStatusBar, but applied through the collapsing
		// toolbar and app bar so the bar follows their collapse.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			StatusBarCompat.setStatusBarColorForCollapsingToolbar(this,abPicLayout,collapsingToolbar,toolbar,ContextCompat.getColor(mContext, R.color.color_ffffff));
			Window window = getWindow();
			//加上标志位，将背景的颜色添加上去
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
	
	public void setDarkBar()
	{
		// fitsSystemWindows(true) pads the content below the bar; statusBarDarkFont(false) gives
		// light icons on black.
		ImmersionBar.with(this).statusBarColor(R.color.color_000000).fitsSystemWindows(true).statusBarDarkFont(false).init();
	}
	
	public void setWhiteBar()
	{
		ImmersionBar.with(this).statusBarColor(R.color.color_ffffff).fitsSystemWindows(true).statusBarDarkFont(true).init();
	}
	
	public void setBarColor(int color)
	{
		// Unlike setDarkBar and setWhiteBar, this does not call fitsSystemWindows, and icons stay
		// light.
		ImmersionBar.with(this).statusBarColor(color).statusBarDarkFont(false).init();
	}
	
	public void setBarColor(int color,boolean darkFont)
	{
		ImmersionBar.with(this).statusBarColor(color).statusBarDarkFont(darkFont).init();
	}
	
	public void setBarColor(int color,boolean darkFont,boolean fitsSystemWindows)
	{
		// Full form: the caller chooses both icon shade and whether content is padded below the
		// bar.
		ImmersionBar.with(this).statusBarColor(color).fitsSystemWindows(fitsSystemWindows).statusBarDarkFont(darkFont).init();
	}
	
	public void setTransBar()
	{
		// The content may draw under the now transparent bar; the layout must leave room for it
		// itself.
		ImmersionBar.with(this).transparentStatusBar().init();
	}
	
	public void setTransBar(boolean darkFont)
	{
		ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(darkFont).init();
	}
	
	/**
	 * 设置屏幕方向，false为横屏，默认为true（竖屏）
	 * @param isAllow
	 */
	public void setScreenRotate(boolean isAllow)
	{
		// Has no effect once onCreate has already run; false requests landscape and true requests
		// portrait.
		this.isAllowScreenRotate = isAllow;
	}
	
	@Override
	public void onClick(View v)
	{
		// widgetClick runs only when Tools.fastClick() returns true; otherwise the click is
		// dropped.
		if (Tools.fastClick())
		{
			widgetClick(v);
		}
	}

	public void startActivity(Class<?> cls)
	{
		startActivity(cls, null);

	}
	public void startActivityFinishThis(Class<?> cls)
	{
		startActivity(cls, null);
		// finish follows the start, so this activity leaves the back stack and Back from the new
		// screen does not return here.
		this.finish();
	}
	public void startActivityFinishThis(Class<?> cls, Bundle bundle)
	{
		startActivity(cls, bundle);
		this.finish();
	}
	/**
	 * 跳转界面
	 *
	 */
	public void startActivity(Class<?> cls, Bundle bundle)
	{
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// A null bundle starts the activity with no extras.
		if (bundle != null)
		{
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> cls, int requestCode)
	{
		Intent intent = new Intent();
		intent.setClass(this, cls);
		// The result arrives in onActivityResult with this requestCode.
		startActivityForResult(intent, requestCode);
	}
	public void startActivityForResult(Class<?> cls, Bundle bundle,
									   int requestCode)
	{
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null)
		{
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	public void startActivityIfLogined(Class<?> cls, Bundle bundle)
	{
		// The user counts as logged in only when ContactUtils.USERKEY is non-empty and not "0";
		// for example "" or "0" sends the user to login.
		boolean isLogin = !TextUtils.isEmpty(ContactUtils.USERKEY) && !ContactUtils.USERKEY.equals("0");
		if (isLogin)
		{
			startActivity(cls, bundle);
		}
		else
		{
			// cls and bundle are not passed to the login screen, so after login the caller's
			// onActivityResult must handle request code 6 itself.
			startActivityForResult(LoginByCodeAct.class, 6);
		}
	}

	/**
	 * Layout resource that onCreate inflates as the root view.
	 */
	public abstract int getLayout();
	
	/**
	 * Receives the inflated root after ButterKnife binding, before doBusiness.
	 */
	public abstract void initView(View contextView);
	
	/**
	 * Called last in onCreate with this activity as the context.
	 */
	public abstract void doBusiness(Context mContext);
	
	/**
	 * Receives clicks that passed the fastClick filter in onClick.
	 */
	public abstract void widgetClick(View v);
	
	public abstract void initParms(Bundle parms);
	
	public void removeFragment()
	{
		// With two entries the top one is popped, leaving one; the next call then finishes the
		// activity, as does a call with an empty stack.
		if (getSupportFragmentManager().getBackStackEntryCount() > 1)
		{
			// 删除最上面的fragment
			getSupportFragmentManager().popBackStack();
		}
		else
		{
			// 栈中只剩最后一个fragment时，关闭activity
			this.finish();
		}
	}

	public void steepStatusBar()
	{
		// On KitKat both bars become translucent; on Lollipop and above the status flag is cleared
		// again and replaced by a transparent status color, while the translucent navigation flag
		// stays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar without
			// its layout shifting when the bar changes.
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}
	
	public void exit()
	{
		// Double press to leave: a press at 10000 ms shows the toast and records the time; a press
		// at 11500 ms (1500 ≤ 2000) finishes; a press at 12500 ms (2500 > 2000) shows the toast
		// again and restarts the window.
		if ((System.currentTimeMillis() - lastClickTime) > 2000)
		{
			toast(getString(R.string.exit_notice_str) + getResources().getString(R.string.app_name));
			lastClickTime = System.currentTimeMillis();
		}
		else
		{
			this.finish();
		}
	}
	
	public void TLog(String msg)
	{
		// Writes only when CommonApplication.isDebug is set, tagged with
		// CommonApplication.APP_NAME.
		if (CommonApplication.isDebug)
		{
			Log.d(CommonApplication.APP_NAME, msg);
		}
	}
	
	public void addActivity()
	{
		// onCreate already registers each activity, so this is only needed for an instance that
		// was removed from the list.
		this.application.addOneActivity(this);
	}
	
	public void removeActivity()
	{
		this.application.removeOneActivity(this);
	}

	public void removeActivity(Class<?> clz)
	{
		// Acts on activities of the given class in the application's list, not on this instance.
		application.finishSingleActivityByClass(clz);
	}

	public void removeALLActivity()
	{
		this.application.removeALLActivity();
	}
	
	public void removeALLActivityWithoutMain()
	{
		this.application.removeALLActivityWithOutMain();
	}

	public void removeALLActivityWithoutWeb()
	{
		this.application.removeALLActivityWithoutWebView();
	}
	
	public boolean isClassExist(Class clz)
	{
		return this.application.isClassExist(clz);
	}
	
	public void removeALLActivityWithOutSpecial(Class<?>... cls)
	{
		// The classes passed in are the exceptions to the removal.
		this.application.removeALLActivityWithOutSpecial(cls);
	}
	
	public void toast(String content)
	{
		ToastUtils.getInstance(this).showMessage(content);
	}
	
	public void toast(int resId)
	{
		ToastUtils.getInstance(this).showMessage(resId);
	}

	/**
	 * 显示加载动画
	 */
	public void showLoading()
	{
		// Created once and reused, so repeated calls never stack several loading dialogs.
		if (loadingDialog == null)
		{
			loadingDialog = LoadingUtils.LoadingDialog(this);
		}
		// Not shown while the activity is finishing, since its window is going away, nor when it
		// is already visible.
		if (!isFinishing() && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}
	
	/**
	 * Required by NetBroadcastReceiver.NetEvent; the base class takes no action on a network
	 * change, and subclasses may override it.
	 */
	@Override
	public void onNetChange(int netState)
	{
	
	}
	
	/**
	 * 关闭加载动画
	 */
	public void hideLoading()
	{
		// Safe to call before showLoading or twice in a row: it does nothing unless the dialog
		// exists and is visible.
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The loading dialog is dismissed here so it does not outlive the activity's window.
		hideLoading();
		// Cleared only when it still points at this instance, so destroying an older activity does
		// not drop the newer one's registration.
		if (event == this)
		{
			event = null;
		}
		Tools.cancelCountDown();
		// Undoes the registration made in onCreate.
		this.application.removeOneActivity(this);
	}
	
	/**
	 * 弹出actionsheet
	 * @param title
	 * @param sheetListener
	 * @param beans
	 */
	public void showActionSheet(String title, ActionSheetDialog.OnSheetItemClickListener sheetListener, SheetItemBean... beans)
	{
		// The sheet is built by Tools with this activity as its host.
		Tools.showActionSheet(this, title, sheetListener, beans);
	}
	
	public void showShareActionSheet(Activity activity, boolean showQQ, boolean showSystemShare, SharePopupWindow.OnShareClickListener shareClickListener)
	{
		Tools.showActionSheet(this, showQQ, showSystemShare, shareClickListener);
	}
	
	public void showShareActionSheetWithQQ(Activity activity, SharePopupWindow.OnShareClickListener shareClickListener)
	{
		// Both the QQ and system-share options are shown.
		Tools.showActionSheet(this, true, true, shareClickListener);
	}
	
	public void showShareActionSheetWithQQ(Activity activity, boolean showSystemShare, SharePopupWindow.OnShareClickListener shareClickListener)
	{
		Tools.showActionSheet(this, true, showSystemShare, shareClickListener);
	}
	
	public void showTcShareActionSheetWithQQ(Activity activity, boolean showSystemShare, ShareTcPopupWindow.OnShareClickListener shareClickListener)
	{
		Tools.showTcActionSheet(this, showSystemShare, false, shareClickListener);
	}
	
	/**
	 * 显示选择提示框
	 * @param title
	 * @param content
	 */
	public void showNoticeDialog(int cancelTxtRes, int cancelColor,int sureTxtRes, int sureColor,String title, int titleColor,String content, int contentColor, NoticeDialog.DialogBtnClickListener dialogBtnClickListener)
	{
		if (!isFinishing())
		{
			if (nd == null)
			{
				nd = new NoticeDialog(this, R.style.CommonDialogStyle);
			}
			nd.setBtnTv(cancelTxtRes, cancelColor, sureTxtRes, sureColor);
			nd.setTitleContent(title, titleColor,content, contentColor);
			nd.setDialogBtnClick(dialogBtnClickListener);
			nd.show();
		}
	}
	/**
	 * 显示选择提示框
	 * @param title
	 * @param content
	 */
	public void showNoticeDialog(int cancelTxtRes, int cancelColor,int sureTxtRes, int sureColor,String title, int titleColor,String content, int contentColor, int gravity, NoticeDialog.DialogBtnClickListener dialogBtnClickListener)
	{
		if (!isFinishing())
		{
			if (nd == null)
			{
				nd = new NoticeDialog(this, R.style.CommonDialogStyle);
			}
			nd.setGravity(gravity);
			nd.setBtnTv(cancelTxtRes, cancelColor, sureTxtRes, sureColor);
			nd.setTitleContent(title, titleColor,content, contentColor);
			nd.setDialogBtnClick(dialogBtnClickListener);
			nd.show();
		}
	}
	/**
	 * 显示选择提示框
	 * @param title
	 * @param content
	 */
	public void showNoticeDialog(int cancelTxtRes, int cancelColor,int sureTxtRes, int sureColor,int gravity,String title, int titleColor,String content, int contentColor, NoticeDialog.DialogBtnClickListener dialogBtnClickListener)
	{
		if (!isFinishing())
		{
			if (nd == null)
			{
				nd = new NoticeDialog(this, R.style.CommonDialogStyle);
			}
			nd.setGravity(gravity);
			nd.setBtnTv(cancelTxtRes, cancelColor, sureTxtRes, sureColor);
			nd.setTitleContent(title, titleColor,content, contentColor);
			nd.setDialogBtnClick(dialogBtnClickListener);
			nd.show();
		}
	}
	
	/**
	 * 显示提示框
	 * @param content
	 */
	public void showNoticeDialog(String content, boolean showCancel, boolean showSure, NoticeDialog.DialogBtnClickListener dialogBtnClickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setContentStr(content);
		nd.setBtnVisible(showCancel, showSure);
		if (dialogBtnClickListener != null)
		{
			nd.setDialogBtnClick(dialogBtnClickListener);
		}
		nd.show();
	}
	
	/**
	 * 显示提示框
	 * @param title
	 * @param content
	 */
	public void showNoticeDialog(String title, String content, boolean showCancel, boolean showSure, NoticeDialog.DialogBtnClickListener dialogBtnClickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		// Title color 0 is passed to setTitleStr; the listener is set even when null.
		nd.setTitleStr(title, 0);
		nd.setContentStr(content);
		nd.setBtnVisible(showCancel, showSure);
		nd.setDialogBtnClick(dialogBtnClickListener);
		nd.show();
	}
	
	/**
	 * 显示弹框（编辑页面）
	 * @param content
	 */
	public void showEditNoticeDialog(String content, NoticeDialog.DialogBtnClickListener dialogBtnClickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		// Set on every call: nd is shared with the other variants, which may have changed them.
		nd.setCancelTxtColor(R.string.cancel_edit, R.color.color_34AEFF).setSureTxtColor(R.string.go_edit, R.color.color_34AEFF);
		nd.setContentStr(content);
		nd.setDialogBtnClick(dialogBtnClickListener);
		nd.show();
	}
	
	/**
	 * 地址超出范围提示框
	 * @param content
	 */
	public void showAddressOutNoticeDialog(String content, NoticeDialog.DialogBtnClickListener dialogBtnClickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setCancelTxtColor(R.string.go_save, R.color.color_34AEFF).setSureTxtColor(R.string.go_choose, R.color.color_34AEFF);
		nd.setContentStr(content);
		nd.setDialogBtnClick(dialogBtnClickListener);
		nd.show();
	}
	
	/**
	 * 选择头像弹框
	 */
	public void showChooseHeadDialog(ChooseHeadDialog.OnShareClickListener dialogBtnClickListener)
	{
		
		ChooseHeadDialog chooseHeadDialog = new ChooseHeadDialog(this);
		chooseHeadDialog.setOnShareClickListener(dialogBtnClickListener);
		chooseHeadDialog.show();
	}
	/**
	 * 地址数量提示框，每次新建
	 * @param content
	 */
	public void showAddressOutNumDialog(String content, NoticeDialog.DialogBtnClickListener dialogBtnClickListener)
	{
		NoticeDialog nd1 = new NoticeDialog(this, R.style.CommonDialogStyle).setCancelTxtColor(R.string.not_deal, R.color.color_34AEFF).setSureTxtColor(R.string.go_manage_address, R.color.color_34AEFF);
		nd1.setContentStr(content);
		nd1.setDialogBtnClick(dialogBtnClickListener);
		nd1.show();
	}
	
	/**
	 * 显示提示框（有标题）
	 * @param title
	 * @param content
	 */
	public void showNoticeDialog(String title,String content,int titleColors,int contentColors,boolean showCancel, boolean showSure, NoticeDialog.DialogBtnClickListener dialogBtnClickListener)
	{
		// Content is set twice, once alone and once with the title; the buttons use R.string.empty
		// and R.string.good.
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setBtnTv(R.string.empty,R.color.color_34AEFF,R.string.good,R.color.color_34AEFF);
		nd.setContentStr(content);
		nd.setTitleContent(title,titleColors,content,contentColors);
		nd.setBtnVisible(showCancel, showSure);
		nd.setDialogBtnClick(dialogBtnClickListener);
		nd.show();
	}
	
	/**
	 * 显示提示框（单个按钮）
	 * @param sureTxtRes
	 * @param clickListener
	 */
	public void showNoticeDialog(String content, int sureTxtRes,int colorId, NoticeDialog.DialogBtnClickListener clickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setContentStr(content);
		nd.setBtnVisible(false, true);
		nd.setSureTxtColor(sureTxtRes, colorId);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	
	/**
	 * 显示提示框（单个按钮）
	 * @param sureTxtRes
	 * @param clickListener
	 */
	public void showNoticeDialog(SpannableString content, int sureTxtRes,int colorId, NoticeDialog.DialogBtnClickListener clickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		// Spannable variant of the single-button dialog above; the content keeps its spans.
		nd.setSpanContentStr(content);
		nd.setBtnVisible(false, true);
		nd.setSureTxtColor(sureTxtRes, colorId);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	
	/**
	 *弹框（常用） 内容单行1
	 * @param content
	 * @param clickListener
	 */
	public void showNoticeDialog(String content, NoticeDialog.DialogBtnClickListener clickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		// Standard cancel and sure labels, empty title with color 0; button visibility is not set
		// here, so it stays as the shared dialog last had it.
		nd.setCancelTxtColor(R.string.cancel_str, R.color.color_34AEFF).setSureTxtColor(R.string.sure_str, R.color.color_34AEFF);
		nd.setTitleContent("",0,content,0);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	/**
	 *弹框（常用） 内容单行1
	 * @param content
	 * @param clickListener
	 */
	public void showNoticeDialog(SpannableString content, NoticeDialog.DialogBtnClickListener clickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setCancelTxtColor(R.string.cancel_str, R.color.color_34AEFF).setSureTxtColor(R.string.sure_str, R.color.color_34AEFF);
		nd.setTitleContent("",0,content,0);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	
	/**
	 * 弹框（常用） 内容单行2
	 * @param sureTxt
	 * @param cancelTxt
	 * @param content
	 * @param clickListener
	 */
	public void showNoticeDialog(String content, String sureTxt, String cancelTxt, NoticeDialog.DialogBtnClickListener clickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setCancelTxtColor(R.string.cancel_str, R.color.color_34AEFF).setSureTxtColor(R.string.sure_str, R.color.color_34AEFF);
		nd.setTitleContent("",0,content,0);
		nd.setBtnVisible(true,true);
		nd.setSureTxt(sureTxt);
		nd.setCancelTxt(cancelTxt);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	
	/**
	 * 弹框（仅展示和确定） 内容
	 * @param content
	 * @param clickListener
	 */
	public void showCommitDialog(String content, NoticeDialog.DialogBtnClickListener clickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setCancelTxtColor(R.string.cancel_str, R.color.color_34AEFF).setSureTxtColor(R.string.ok, R.color.color_34AEFF);
		nd.setBtnVisible(false, true);
		nd.setTitleContent("",0,content,0);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	
	/**
	 * 弹框（单个按钮，标题和内容为资源id）
	 * @param title
	 * @param content
	 * @param sureTxtRes
	 * @param clickListener
	 */
	public void showNoticeDialog(int title, int content,int sureTxtRes, NoticeDialog.DialogBtnClickListener clickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setContentStr(content,0);
		nd.setBtnVisible(false,true);
		nd.setTitleStr(title,0);
		// The sure button's color is always color_34AEFF.
		nd.setSureTxtColor(sureTxtRes,R.color.color_34AEFF);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	
	/**
	 * The local nd shadows the field: a new dialog is built on each call and the shared one is
	 * untouched.
	 */
	public void showNoticeDialog(String title, String content, NoticeDialog.DialogBtnClickListener clickListener)
	{
		NoticeDialog nd = new NoticeDialog(this, R.style.CommonDialogStyle).setCancelTxtColor(R.string.cancel_str, R.color.color_34AEFF).setSureTxtColor(R.string.sure_str, R.color.color_34AEFF);
		nd.setTitleContent(title,0,content,0);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	
	/**
	 * Same as the standard two-button dialog, but the sure button reads R.string.agree_cancel.
	 */
	public void showAgreeNoticeDialog(String title, String content, NoticeDialog.DialogBtnClickListener clickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setCancelTxtColor(R.string.cancel_str, R.color.color_34AEFF).setSureTxtColor(R.string.agree_cancel, R.color.color_34AEFF);
		nd.setTitleContent(title,0,content,0);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	
	public void showXieyiDialog(String title, SpannableString content, NoticeDialog.DialogBtnClickListener clickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setCancelTxtColor(R.string.see_str, R.color.color_606060).setSureTxtColor(R.string.agree, R.color.color_34AEFF);
		// Gravity.LEFT stays on the shared dialog after this call; nothing in the other helpers
		// resets it except those that call setGravity.
		nd.setGravity(Gravity.LEFT);
		nd.setTitleContent(title,0,content,0);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	
	/**
	 * Only the sure button is visible, although both labels are set.
	 */
	public void showTimeNoticeDialog(String title, String content, NoticeDialog.DialogBtnClickListener clickListener)
	{
		if (nd == null)
		{
			nd = new NoticeDialog(this, R.style.CommonDialogStyle);
		}
		nd.setCancelTxtColor(R.string.cancel_str, R.color.color_34AEFF).setSureTxtColor(R.string.sure_str, R.color.color_34AEFF);
		nd.setTitleContent(title,0,content,0);
		nd.setBtnVisible(false, true);
		nd.setDialogBtnClick(clickListener);
		nd.show();
	}
	
	/**
	 * 显示电话提示框
	 * @param sureText
	 * @param content
	 * @param clickListener
	 */
	public void showPhoneNoticeDialog(int sureText, String content, PhoneNoticeDialog.DialogBtnClickListener clickListener)
	{
		PhoneNoticeDialog pd = new PhoneNoticeDialog(this, R.style.ActionSheetDialogStyle).setCancelTxtColor(R.string.cancel_str, R.color.color_34AEFF).setSureTxtColor(R.string.sure_str, R.color.color_34AEFF);
		pd.setTitleContent("",0,content,0);
		pd.setDialogBtnClick(clickListener);
		pd.setSureTxt(sureText);
		pd.show();
	}
	
	/**
	 * 申请权限
	 * @param listener
	 * @param permissions
	 */
	public void requestPermissions(PermissionListener listener, String... permissions)
	{
		Tools.requestPermission(this, listener, permissions);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * 淘口令转链，无商品id时跳转到搜索界面
	 * @param keyword
	 */
	private void queryTpwdToUrl(final String keyword)
	{
		HashMap<String , String> map = new HashMap<>();
		map.put("keyWord", keyword);
		// Posts keyWord to the readTbk service's queryTpwdToUrl command.
		OkHttpUtils.getInstance().doPost("http://read.host.example/xtwl_read_interface/cmd/",
				"readTbk",
				"queryTpwdToUrl",
				map,
				new OkHttpListener()
				{
					
					@Override
					public void start()
					{
						showLoading();
					}
					
					@Override
					public void logout()
					{
						toast(R.string.logout_str);
					}
					
					@Override
					public void success(String data)
					{
						TpwdToUrlResult result = JSON.parseObject(data, TpwdToUrlResult.class);
						// A null parse result skips both branches, and end still hides the loading
						// dialog.
						if (result != null)
						{
							TpwdToUrlResult.TpwdToUrlBean beans = result.getResult();
							if (!TextUtils.isEmpty(beans.getNum_iid()))
							{
								// 有商品id时只组装参数，不跳转
								Bundle bundle = new Bundle();
								bundle.putString("num_iid", beans.getNum_iid());
							}
							else
							{
								// 跳转到搜索界面并展示搜索结果
								Bundle bundle = new Bundle();
								bundle.putString("keywords", beans.getKeyWord());
								bundle.putInt("type", 6);
								startActivity(HomeSearchAct1.class, bundle);
							}
						}
					}
					
					@Override
					public void fail(String retCode, String retMsg)
					{
						toast(retMsg);
					}
					
					@Override
					public void connectFail(String message)
					{
						toast(message);
					}
					
					@Override
					public void end()
					{
						hideLoading();
					}
				});
	}
	
	/**
	 * 判定是否能够转链
	 * @param keyword
	 */
	private void queryIsTbkPopup(final String keyword)
	{
		HashMap<String , String> map = new HashMap<>();
		map.put("keyWord", keyword);
		OkHttpUtils.getInstance().doPost("http://read.host.example/xtwl_read_interface/cmd/",
				"readTbk",
				"queryIsTbkPopup",
				map,
				new OkHttpListener()
				{
					
					@Override
					public void start()
					{
						showLoading();
					}
					
					@Override
					public void logout()
					{
						toast(R.string.logout_str);
					}
					
					@Override
					public void success(String data)
					{
						IsTbkLinkResult result = JSON.parseObject(data, IsTbkLinkResult.class);
						if (result != null && result.getResult() != null && "1".equals(result.getResult().getIsTbkPopup()))
						{
							// The keyword is stored under "search_value" in SPreUtils, both before
							// the dialog is built and after it is shown.
							SPreUtils.setParam(mContext, "search_value", keyword);
							TaobaoLinkSearchDialog searchDialog = new TaobaoLinkSearchDialog(TempActivity.this, R.style.customDialogStyle);
							searchDialog.setSearchValue(keyword);
							searchDialog.setSearchBtnClickListener(new TaobaoLinkSearchDialog.SearchBtnClickListener()
							{
								@Override
								public void sureBtn(String value)
								{
									// Converts the keyword captured from the outer call, the same
									// one stored under "search_value".
									queryTpwdToUrl(keyword);
								}
							});
							searchDialog.show();
							SPreUtils.setParam(mContext, "search_value", keyword);
						}
					}
					
					@Override
					public void fail(String retCode, String retMsg)
					{
						toast(retMsg);
					}
					
					@Override
					public void connectFail(String message)
					{
						toast(message);
					}
					
					@Override
					public void end()
					{
						hideLoading();
					}
				});
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (intent!=null){
			Bundle bundle = intent.getExtras();
			System.out.println("1");
		}
	}
}
