package com.norsalia.users.base;

import android.app.Activity;
import android.app.Application;

import com.norsalia.users.activitys.MainTabAct;
import com.norsalia.users.activitys.MemberOpenAct;
import com.norsalia.users.activitys.MemberPayAct;
import com.norsalia.users.activitys.WebViewAct;
import com.norsalia.users.activitys.youxuan.WYouxuanCommitAct;
import com.norsalia.users.activitys.youxuan.YouXuanCommitOrderAct;
import com.norsalia.users.activitys.youxuan.YouxuanPayAct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the list of live screens (TempActivity adds itself on create and removes itself on
 * destroy) so that groups of them can be closed together.
 */
public class CommonApplication extends Application
{
	public static boolean isDebug = false;
	public static String APP_NAME = "users";
	
	/** The order and pay screens, closed together when a payment is given up. */
	private static final List<Class<?>> ORDER_ACTIVITIES = Arrays.<Class<?>>asList(YouXuanCommitOrderAct.class,
			WYouxuanCommitAct.class, MemberOpenAct.class, MemberPayAct.class, YouxuanPayAct.class);
	
	private final List<Activity> activityList = new ArrayList<>();
	
	public void addOneActivity(Activity activity)
	{
		if (!activityList.contains(activity))
		{
			activityList.add(activity);
		}
	}
	
	public void removeOneActivity(Activity activity)
	{
		activityList.remove(activity);
	}
	
	public void finishSingleActivityByClass(Class<?> cls)
	{
		finishWhere(Arrays.<Class<?>>asList(cls), true);
	}
	
	public void removeALLActivity()
	{
		finishWhere(new ArrayList<Class<?>>(), false);
	}
	
	public void removeALLActivityWithOutMain()
	{
		removeALLActivityWithOutSpecial(MainTabAct.class);
	}
	
	public void removeALLActivityWithoutWebView()
	{
		removeALLActivityWithOutSpecial(WebViewAct.class);
	}
	
	public boolean isClassExist(Class cls)
	{
		for (Activity activity : activityList)
		{
			if (activity.getClass() == cls)
			{
				return true;
			}
		}
		return false;
	}
	
	public void removeALLActivityWithOutSpecial(Class<?>... cls)
	{
		finishWhere(Arrays.asList(cls), false);
	}
	
	public void removeOrderActivity()
	{
		finishWhere(ORDER_ACTIVITIES, true);
	}
	
	/** Finishes the screens whose class is in classes (in == true) or not in them (in == false). */
	private void finishWhere(List<Class<?>> classes, boolean in)
	{
		for (Activity activity : new ArrayList<>(activityList))
		{
			if (classes.contains(activity.getClass()) == in)
			{
				activity.finish();
				activityList.remove(activity);
			}
		}
	}
}
