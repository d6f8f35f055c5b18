package app.net;

import com.torrelix.common.network.ApiResponse;

/** The backend's answer envelope (code, msg) as the app.net clients name it. */
public class BaseResponse extends ApiResponse {
}
