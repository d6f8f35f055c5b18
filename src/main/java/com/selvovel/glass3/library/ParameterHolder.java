package com.selvovel.glass3.library;

/**
 * Names the client type the registry is asked for.
 */
public class ParameterHolder {

    public int parameterHolderType;

    public ParameterHolder(@IBaseClient.ClientType int parameterHolderType) {
        this.parameterHolderType = parameterHolderType;
    }
}
