/*
 * Shared integer flags, on/off values, an error code and product-type strings; GlassDeviceHelper
 * matches the G40, G30 and G26X strings against device product IDs by substring.
 */
package com.selvovel.glass3.microservice_licenceplate.constant;

public interface CarPlateConstant {

	//目标检测标记
	int DETECT_FLAG = 0;
	//目标跟踪标记
	int TRACK_FLAG = 1;
	//图片识别标记
	int RECOGNIZED_FLAG = 2;

	int COMMON_LOCAL_ID = -1;
	int COMMON_ON = 1;
	int COMMON_OFF = 0;

	int CAR_ERRO_CODE_CAMERA_SERRION_NULL = -10001;

	//R10
	String R10_PRODUCT_TYPE = "R10";
	String G25_PRODUCT_TYPE = "G25";
	String G26_PRODUCT_TYPE = "G26";
	String G26X_PRODUCT_TYPE = "G26X";
	String G30_PRODUCT_TYPE = "G30";
	String G40_PRODUCT_TYPE = "G40";
	String R11_PRODUCT_TYPE = "R11";


}
