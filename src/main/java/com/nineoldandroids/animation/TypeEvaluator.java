package com.nineoldandroids.animation;

/**
 * 根据进度在起始值和结束值之间求值
 *
 * @param <T> 求值的类型
 */
public interface TypeEvaluator<T> {

	/**
	 * 根据fraction计算startValue与endValue之间的值
	 */
	public T evaluate(float fraction, T startValue, T endValue);
}
