package com.melbebex.www.jcprintersdk.protocol.command.mode;

import com.melbebex.www.jcprintersdk.connection.ProtocolFactory;

/**
 * 命令模式基类
 *
 */
public abstract class ModeBase extends ProtocolFactory {
}
