/*
 * Base for animations, with a listener list shared by copies. The list is created on the first
 * addListener and dropped again when the last listener is removed, so null means no listeners.
 * Copies get their own list holding the same listener objects.
 */
package com.nineoldandroids.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Anim的抽象父类
 */
public abstract class Animator implements Cloneable {

	/**
	 * 实现Animator的listener接口的类对象的容器
	 */
	ArrayList<AnimatorListener> mListeners = null;

	/**
	 * 构造方法
	 */
	public Animator() {
		super();
	}

	/**
	 * 复制方法
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy, so clone and copy give the same result.
		return copy();
	}

	/**
	 * 当前anim对象的开始方法体，封装用于重载
	 */
	public void onStart() {

	}

	/**
	 * 当前anim对象的结束方法体，封装用于重载
	 */
	public void onEnd() {
	}

	/**
	 * 设置当前动画的动画时间
	 * 
	 * @param duration
	 *            动画持续的时间
	 * @return 当前anim对象
	 */
	public abstract Animator setDuration(long duration);

	/**
	 * 设置当前动画的插值器 插值器会修改动画的移动渐进效果（即加速减速等） 参考{@link android.view.animation.Interpolator}类
	 */
	public abstract void setInterpolator(Interpolator value);

	public static interface AnimatorListener {

		/**
		 * 开始动画
		 */
		void onAnimationStart(Animator animation);

		/**
		 * 结束当前动画
		 */
		void onAnimationEnd(Animator animation);

		/**
		 * 取消动画
		 */
		void onAnimationCancel(Animator animation);

		/**
		 * 动画重复执行时的回调
		 */
		void onAnimationRepeat(Animator animation);
	}

	/**
	 * 添加一个继承了AnimatorListener接口的类型的对象到Animator实例的listener容器中
	 */
	public final void addListener(AnimatorListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList<AnimatorListener>();
		}
		// Duplicates are allowed: adding A twice stores it twice.
		mListeners.add(listener);
	}

	/**
	 * 删除listener容器中指定的listener实例
	 */
	public final void removeListener(AnimatorListener listener) {
		if (mListeners != null) {
			// Removes only the first match: after adding A twice and removing it once, the list
			// still holds A.
			mListeners.remove(listener);
			if (mListeners.size() == 0) {
				mListeners = null;
			}
		}
	}

	/**
	 * 复制当前对象，listener容器也会被复制
	 */
	public Animator copy() {
		try {
			Animator anim = (Animator) super.clone();
			if (mListeners != null) {
				ArrayList<AnimatorListener> oldListeners = mListeners;
				// A new list, so adding or removing listeners on the copy leaves the original's
				// list unchanged, though both share the listener objects.
				anim.mListeners = new ArrayList<AnimatorListener>();
				int numListeners = oldListeners.size();
				for (int i = 0; i < numListeners; i++) {
					anim.mListeners.add(oldListeners.get(i));
				}
			}
			return anim;
		} catch (CloneNotSupportedException e) {
			// Not reachable in practice, since Animator implements Cloneable and super.clone
			// therefore does not throw.
			throw new AssertionError();
		}
	}
}
