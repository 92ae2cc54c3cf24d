/*
 * Gives the app's fragments a fixed setup order. onCreate passes the arguments, or an empty Bundle
 * when there are none, to initParms; onCreateView inflates getLayoutId() and binds its views with
 * ButterKnife; onViewCreated then calls initView and initData, so both run with bound views. View
 * clicks go through onClick, which calls widgetClick only when Tools.fastClick allows it. The
 * class also shares a lazily created loading dialog and shortcuts for toasts and starting
 * activities, and on view destruction it hides the dialog and unbinds the views.
 */
package com.norsalia.users.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norsalia.users.tools.ToastUtils;
import com.norsalia.users.tools.Tools;
import com.norsalia.users.ui.LoadingUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the app's fragments: inflates getLayoutId() and binds it in onCreateView, then runs
 * initView and initData once the view exists, after a subclass's own onCreateView has returned.
 */
public abstract class BaseFragment extends SupportFragment implements View.OnClickListener
{
	public Context mContext;
	public Activity mActivity;
	private Dialog loadingDialog;
	private Unbinder unbinder;
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		mContext = context;
		// The cast requires the fragment to be hosted by an Activity; mActivity is the one
		// showLoading() uses.
		mActivity = (Activity) context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initParms(getArguments() != null ? getArguments() : new Bundle());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(getLayoutId(), container, false);
		// onDestroyView relies on this Unbinder, so a subclass that overrides onCreateView must
		// still call super.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView(view, savedInstanceState);
		initData();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The dialog is hidden before unbinding, so no loading dialog outlives the fragment's
		// view.
		hideLoading();
		unbinder.unbind();
	}
	
	protected abstract int getLayoutId();
	
	protected abstract void initView(View view, Bundle savedInstanceState);
	
	protected abstract void initData();
	
	public abstract void initParms(Bundle parms);
	
	public abstract void widgetClick(View v);
	
	@Override
	public void onClick(View v)
	{
		if (Tools.fastClick())
		{
			widgetClick(v);
		}
	}
	
	public void toast(String content)
	{
		ToastUtils.getInstance(mContext).showMessage(content);
	}
	
	public void toast(int resId)
	{
		ToastUtils.getInstance(mContext).showMessage(resId);
	}
	
	public void showLoading()
	{
		showLoading(mActivity);
	}
	
	public void showLoading(Activity activity)
	{
		if (loadingDialog == null)
		{
			// The dialog is created once, against the first activity passed in, and reused
			// afterwards.
			loadingDialog = LoadingUtils.LoadingDialog(activity);
		}
		// Nothing is shown on a finishing activity, and the same dialog is never shown twice.
		if (!activity.isFinishing() && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}
	
	public void hideLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}
	
	public void startActivity(Class<?> cls)
	{
		startActivity(cls, null);
	}
	
	public void startActivity(Class<?> cls, Bundle bundle)
	{
		Intent intent = new Intent(mContext, cls);
		if (bundle != null)
		{
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	public void startActivityForResult(Class<?> cls, int requestCode)
	{
		startActivityForResult(new Intent(mContext, cls), requestCode);
	}
	
	/** Drops the drawables and children of a view tree so a destroyed view holds no bitmaps. */
	public void unbindDrawables(View view)
	{
		if (view == null)
		{
			return;
		}
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		// AdapterView throws on removeAllViews, so only its background is released. Other groups
		// are walked depth first and then emptied.
		if (view instanceof ViewGroup && !(view instanceof AdapterView))
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
}
