package plugins;

import android.content.Context;

import com.peltetra.framework.InterfacePush;
import com.peltetra.framework.java.RSDKPush;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the game integrator's push plugin (none ships with the SDK): starting registers
 * with a token made for this app and this start, reported through RSDKPush as code 1; the alias
 * and tags set are kept until pushing is closed.
 */
public class PushPlugin implements InterfacePush {
    public final Set<String> aliases = new LinkedHashSet<>();
    public final Set<String> tags = new LinkedHashSet<>();
    private final String mPackageName;

    public PushPlugin(Context context) {
        mPackageName = context.getPackageName();
    }

    @Override
    public void startPush() {
        RSDKPush.getInstance().onResult(1, mPackageName + ":" + UUID.randomUUID());
    }

    @Override
    public void closePush() {
        aliases.clear();
        tags.clear();
    }

    @Override
    public void setAlias(String alias) {
        aliases.add(alias);
    }

    @Override
    public void delAlias(String alias) {
        aliases.remove(alias);
    }

    @Override
    public void setTags(ArrayList<String> tags) {
        this.tags.addAll(tags);
    }

    @Override
    public void delTags(ArrayList<String> tags) {
        this.tags.removeAll(tags);
    }
}
