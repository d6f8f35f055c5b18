package com.example.ndkdemo;

/**
 * Plain holder with public fields; the arrays stay null until assigned.
 */
public class JniMessage {

    public int dwMsg;		// MESSAGE TYPE

    public byte[] frame;    // 帧数据

    public long[] param;	// 参数
}
