package app.update;

import com.torrelix.update.UpdateChecker;

/** Returns true to handle a found update itself instead of the dialog. */
public interface UpdateInterceptor {
    boolean intercept(UpdateChecker update);
}
