/*
 * Copies matching properties from source objects into new instances of a target class, made
 * through its no-argument constructor, either for one bean or for each element of a list.
 */
package com.yx.tcbj.center.rebate.biz.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;

public class BeanUtil
{
	/**
	 * 转换两种对象列表产生新的列表 From：转换前列表 To：转换之后的列表 要转换成的目标类
	 */
	public static <T> List<T> copyList(List<? extends Object> fromList, Class<T> toClass)
	{
		List<T> boList = new ArrayList();
		T boObj = null;
		if (CollectionUtils.isEmpty(fromList))
		{
			// A null or empty source list returns null, not an empty list, so callers must check
			// for null.
			return null;
		}
		for (Object doObj : fromList)
		{
			try
			{
				// Each element gets a fresh instance, so the list entries are distinct objects.
				boObj = toClass.newInstance();
			}
			catch (InstantiationException | IllegalAccessException e)
			{
				e.printStackTrace();
				throw new IllegalStateException("无法创建" + toClass.getName() + "的实例", e);
			}
			BeanUtils.copyProperties(doObj, boObj);
			boList.add(boObj);
		}
		return boList;
	}

	public static <T> T transferBean(Object fromBean, Class<T> toBeanClass)
	{
		T doBean = null;
		try
		{
			doBean = toBeanClass.newInstance();
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			e.printStackTrace();
			throw new IllegalStateException("无法创建" + toBeanClass.getName() + "的实例", e);
		}
		// Properties are matched by name and compatible type; unmatched target properties keep
		// their constructor defaults.
		BeanUtils.copyProperties(fromBean, doBean);
		return doBean;
	}
}
