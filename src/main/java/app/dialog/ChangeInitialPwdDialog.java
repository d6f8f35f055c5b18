/*
 * A centered modal dialog with cancel and done buttons. Each tap is forwarded to an optional
 * Listener and then dismisses the dialog. The back key and outside touches are disabled, so the
 * buttons are how the user closes it. The listener is read at click time, so it can be set any
 * time before a tap.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.torrelix.app.R;

public class ChangeInitialPwdDialog extends Dialog {

  /**
   * Null is allowed. In that case both buttons only dismiss.
   */
  public Listener listener;

  public ChangeInitialPwdDialog(@NonNull Context context) {
    super(context, R.style.MyDialog);
    View contentView = View.inflate(context, R.layout.dialog_change_initial_pwd, null);

    contentView.findViewById(R.id.tv_change_initial_pwd_cancel)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The listener is notified before dismiss, so its callback runs while the dialog is
            // still showing.
            if (listener != null) {
              listener.onCancel();
            }
            dismiss();
          }
        });

    contentView.findViewById(R.id.tv_change_initial_pwd_done)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null) {
              listener.onConfirm();
            }
            dismiss();
          }
        });

    setContentView(contentView);
    // Disabling cancel blocks the back key, so onCancel is reached only through the cancel button.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    Window window = getWindow();
    // A transparent window background lets the inflated layout's own shape show instead of the
    // default dialog frame.
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setGravity(Gravity.CENTER);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * Both callbacks come from click handlers and so run on the main thread.
   */
  public interface Listener {
    void onConfirm();

    void onCancel();
  }
}
