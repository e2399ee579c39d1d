package plugins;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.peltetra.framework.InterfaceShare;
import com.peltetra.framework.java.RSDKShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Stand-in for the game integrator's share plugin (none ships with the SDK): it shares the caption,
 * description and link through Android's own share sheet. It reports through RSDKShare: 0 once
 * created, 23 when the share sheet opened, 1 when there is nothing to share or nothing can share.
 */
public class SharePlugin implements InterfaceShare {
    private final Context mContext;

    public SharePlugin(Context context) {
        mContext = context;
        RSDKShare.getInstance().onResult(0, "share init success");
    }

    @Override
    public void share(Hashtable<String, String> info) {
        try {
            JSONObject data = new JSONObject(String.valueOf(info.get("data")));
            String caption = data.optString("caption");
            String text = (caption + "\n" + data.optString("description") + "\n" + data.optString("link")).trim();
            if (text.isEmpty()) {
                RSDKShare.getInstance().onResult(1, "nothing to share");
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, caption)
                    .putExtra(Intent.EXTRA_TEXT, text);
            mContext.startActivity(Intent.createChooser(send, caption));
            RSDKShare.getInstance().onResult(23, text);
        } catch (JSONException | ActivityNotFoundException e) {
            RSDKShare.getInstance().onResult(1, String.valueOf(e.getMessage()));
        }
    }
}
