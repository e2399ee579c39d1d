package plugins;

import android.content.Context;

import com.peltetra.framework.InterfaceSocial;
import com.peltetra.framework.java.RSDKSocial;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the game integrator's social plugin (none ships with the SDK): a small in-memory
 * social network. The player's account is made from the app's package; friends are the names in
 * FRIENDS, and invitations sent are kept in INVITES. It reports through RSDKSocial: 0 once created,
 * 24 for an invitation sent, 26 with the friends, 29 with the player's own info, each giving the
 * fields asked for (of id, name and picture).
 */
public class SocialPlugin implements InterfaceSocial {
    public static final List<String> FRIENDS = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> INVITES = Collections.synchronizedList(new ArrayList<String>());

    private final String mPlayerName;

    public SocialPlugin(Context context) {
        mPlayerName = "player-" + Integer.toHexString(context.getPackageName().hashCode());
        RSDKSocial.getInstance().onResult(0, "social init success");
    }

    @Override
    public void inviteFriend(Hashtable<String, String> info) {
        String message = String.valueOf(info.get("data"));
        try {
            message = new JSONObject(message).optString("message");
        } catch (JSONException e) {
            // not the {"message": ...} form: the text itself is the message
        }
        INVITES.add(message);
        RSDKSocial.getInstance().onResult(24, message);
    }

    public void getFriendsInfo(String params) throws JSONException {
        JSONObject request = new JSONObject(params);
        JSONArray friends = new JSONArray();
        synchronized (FRIENDS) {
            for (String name : FRIENDS) {
                friends.put(account(request, name));
            }
        }
        RSDKSocial.getInstance().onResult(26, new JSONObject().put("data", friends).toString());
    }

    public void getMyInfo(String params) throws JSONException {
        RSDKSocial.getInstance().onResult(29, account(new JSONObject(params), mPlayerName).toString());
    }

    private static JSONObject account(JSONObject request, String name) throws JSONException {
        List<String> fields = Arrays.asList(request.optString("fields").split(","));
        JSONObject account = new JSONObject();
        if (fields.contains("id")) {
            account.put("id", Integer.toHexString(name.hashCode()));
        }
        if (fields.contains("name")) {
            account.put("name", name);
        }
        if (fields.contains("picture")) {
            account.put("picture", request.optString("defaultIcon"));
        }
        return account;
    }
}
