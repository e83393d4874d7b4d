package com.zenvitor.xinchao.stressandroid.utils;

public class HBCalc {

	static {
		System.loadLibrary("HBCalc");
	}

	/** Initialize data */
	public native void InitData();

	/** Start calculating */
	public native void StartCalc();

	/** Switch whether or not the calculation can finish */
	public native void SetCanfinish(int canFinish);

	/** Add data */
	public native int Add(double value, long timestamp);

	/** Get heart rate */
	public native int GetHbr();

	/** Get end */
	public native int GetFinish();

	/** Breath rate */
	public native int GetBr();

	/** Calm degree */
	public native int GetPeace();

	/** Get heart rate variability */
	public native int GetHRV();
}
