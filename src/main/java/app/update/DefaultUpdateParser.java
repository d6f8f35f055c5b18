package app.update;

import com.torrelix.update.DefaultHttpRequester;
import com.torrelix.update.UpdateChecker;
import com.torrelix.update.UpdateParser;

/**
 * Posts the request body to the version endpoint and reads its answer through {@link UpdateInfo}.
 * Gives null when the server reports no newer version.
 */
public class DefaultUpdateParser extends DefaultHttpRequester implements UpdateParser {

    public DefaultUpdateParser(byte[] requestBody) {
        super(requestBody);
    }

    @Override
    public UpdateChecker parse(String response) throws Exception {
        UpdateInfo info = UpdateInfo.parse(response);
        if (!info.hasUpdate) {
            return null;
        }
        return new UpdateChecker(info.versionName, info.updateContent, info.force, info.url);
    }
}
