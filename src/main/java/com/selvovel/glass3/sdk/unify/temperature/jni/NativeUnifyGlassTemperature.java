package com.selvovel.glass3.sdk.unify.temperature.jni;

import android.graphics.Point;
import android.renderscript.Matrix4f;

import com.selvovel.glass3.sdk.unify.temperature.beans.CameraResolutionType;

/**
 * @ClassName : NativeUnifyGlassTemperature
 * 用于和jni方法们之间的交互
 */
public class NativeUnifyGlassTemperature {

    static {
        // Runs once at class load; if the library cannot be found, the first use of this class
        // throws UnsatisfiedLinkError.
        System.loadLibrary("thermal_jni");
    }

    /**
     * 创建时调用jni初始化
     */
    public NativeUnifyGlassTemperature() {
        // Every instance calls nInit again, and the returned status is ignored.
        nInit();
    }

    public final native int nInit();

    /**
     * 根据分辨率类型和数据求取温度
     * @param resolutionType 摄像头分辨率类型
     * @param substrate 数据
     * @param ambientTemp 环境温度
     */
    public final native float nGetTemperature(@CameraResolutionType int resolutionType, float[] substrate, float ambientTemp);

    /**
     * 求取距离
     * @param x 横坐标
     * @param y 纵坐标
     * @param width 区域宽
     * @param height 区域高
     * @return 距离
     */
    public final native float nGetDistanceByCoordinateAndRealSize(int x, int y, int width, float height);

    /**
     * 仿射点到真实点的转换
     */
    public final native Point nAffineTransformation(int x, int y, float ambientTemp);

    /**
     * 依次绕z轴、x轴、y轴旋转，返回旋转矩阵
     * @param roll 绕x轴旋转角度
     * @param yaw 绕y轴旋转角度
     * @param pitch 绕z轴旋转角度
     * @return 结果矩阵
     */
    public final synchronized float[] transform(float roll, float yaw, float pitch) {
        // Matrix4f.rotate takes degrees and post-multiplies, so the result is Rz·Rx·Ry. Reordering
        // the calls changes the matrix. getArray returns 16 values in column-major order.
        Matrix4f trans = new Matrix4f();
        trans.rotate(pitch, 0f, 0f, 1f);
        trans.rotate(roll, 1f, 0f, 0f);
        trans.rotate(yaw, 0f, 1f, 0f);
        return trans.getArray();
    }

    /**
     * 算法偏移能力
     **/
    public final native void nAdjustingDevice(int kind, float value);

    /**
     * 获取算法特殊设置的能力
     **/
    public final native float nGetParameter(int kind);

    /**
     * 销毁
     */
    public final native void nDestroy();


}
