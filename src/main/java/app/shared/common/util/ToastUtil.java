package app.shared.common.util;

/** The toast helper under the name this layer imports. */
public class ToastUtil extends com.torrelix.common.utils.ToastUtils2 {
}
