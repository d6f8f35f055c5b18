package com.melbebex.www.jcprintersdk.protocol.command.mode;

import com.melbebex.www.jcprintersdk.connection.ProtocolFactory;

/**
 *
 * 按打印机型号区分的命令模式基类
 *
 */
public abstract class ModeIndexedBase extends ProtocolFactory {
}
