/*
 * Carries the outcome of parsing model parameters: a status code (OK, MODEL_ERROR or
 * LICENSE_FAILE) and, on success, the parsed AiBaseParameter. getErrorMessage turns the code into
 * text, and the class is a Parcelable so the result can be passed between components.
 */
package com.selvovel.glass3.ai.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.selvovel.glass3.ai.R;
import com.selvovel.glass3.library.GodApplicationHolder;

/**
 * 校验参数结果的实体类
 */

public class ParseParameterResult implements Parcelable {

    /**
     * 解析成功
     */
    public static final int OK = 0;
    /**
     * 解析出现错误
     */
    public static final int MODEL_ERROR = -2;
    /**
     * 此模型的License校验失败
     */
    public static final int LICENSE_FAILE = -1;


    /**
     * Starts as MODEL_ERROR, so a result built with the no-argument constructor reports failure
     * until setCode is called.
     */
    private int code = MODEL_ERROR;
    private AiBaseParameter parameter;

    public ParseParameterResult() {
    }

    public ParseParameterResult(int code, AiBaseParameter parameter) {
        this.code = code;
        this.parameter = parameter;
    }

    public int getCode() {
        return code;
    }

    /**
     * MODEL_ERROR gives a localized string read through the static application context held by
     * GodApplicationHolder. OK gives null, and LICENSE_FAILE or any other code gives an empty
     * string.
     */
    public String getErrorMessage() {
        switch (code) {
            case MODEL_ERROR:
                return GodApplicationHolder.sContext.getString(R.string.selvovel_ai_str_parse_model_exception);
            case OK:
                return null;
            default:
                return "";
        }
    }

    /**
     * @return When {@link #getCode()} == {@link #OK} ,return the {@link AiBaseParameter}.
     */
    @Nullable
    public AiBaseParameter getParameter() {
        return parameter;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setParameter(AiBaseParameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        // writeParcelable also records the concrete class, so a subclass such as
        // PreProcessLaffeParameter comes back through its own CREATOR. A null parameter is written
        // as null and read back as null.
        dest.writeParcelable(this.parameter, flags);
    }

    protected ParseParameterResult(Parcel in) {
        this.code = in.readInt();
        // Reads the code and then the parameter, the same order writeToParcel used.
        this.parameter = in.readParcelable(AiBaseParameter.class.getClassLoader());
    }

    public static final Creator<ParseParameterResult> CREATOR = new Creator<ParseParameterResult>() {
        @Override
        public ParseParameterResult createFromParcel(Parcel source) {
            return new ParseParameterResult(source);
        }

        @Override
        public ParseParameterResult[] newArray(int size) {
            return new ParseParameterResult[size];
        }
    };
}
